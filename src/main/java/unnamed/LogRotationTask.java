/*
 * Picks which of LogWriter's two log files receives output, switching to the other once the
 * current one reaches the size limit, so the two files take turns.
 */
package unnamed;

final class LogRotationTask implements Runnable {
	private LogWriter logWriter;

	LogRotationTask(LogWriter logWriter) {
		this.logWriter = logWriter;
	}

	@Override
	public final void run() {
		try {
			// See if the current one is too big
			final boolean isLog1TooBig = logWriter.log1File.exists() && logWriter.log1File.length() >= LogWriter.MAX_FILE_SIZE_BYTES;
			final boolean isLog2TooBig = logWriter.log2File.exists() && logWriter.log2File.length() >= LogWriter.MAX_FILE_SIZE_BYTES;
			final boolean shouldSwitchToAnyLog = (logWriter.currentFile == null);
			// With no current file, log1 wins unless it is full and log2 is not; log1 at 140000
			// bytes and log2 at 10000 picks log2, while both full picks log1, which switchLogFile
			// then empties.
			final boolean shouldSwitchToLog1 = (shouldSwitchToAnyLog && (!isLog1TooBig || isLog2TooBig));
			final boolean shouldSwitchToLog2 = (shouldSwitchToAnyLog && !isLog2TooBig);

			if (shouldSwitchToLog1) {
				logWriter.switchLogFile(logWriter.log1File);
			} else if (shouldSwitchToLog2) {
				logWriter.switchLogFile(logWriter.log2File);
			} else if (logWriter.currentFile == logWriter.log2File && isLog2TooBig) {
				// Switch to 1.
				logWriter.switchLogFile(logWriter.log1File);
			} else if (logWriter.currentFile == logWriter.log1File && isLog1TooBig) {
				// Switch to 2.
				logWriter.switchLogFile(logWriter.log2File);
			}
		} catch (Exception e) {
			// ignored
		}
	}
}
