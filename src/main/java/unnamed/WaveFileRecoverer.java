/*
 * Rewrites a wave file's header in place through a WavWriter over its channel, or deletes a file
 * too short to hold a header. recoverFile returns true after deleting or finalizing, and false
 * when the file cannot be opened or finalizing fails.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/** Repairs a wave file whose header was not updated for some reason (PCM data
 *  retained, though). Files too short to hold a header are deleted. */
public final class WaveFileRecoverer
{
    private static final String TAG = "WaveRecoverer";
    
public static boolean recoverFile(File file)
{
  // 44 bytes is the size of a canonical PCM wave header, so anything shorter holds no audio to
  // keep.
  if(file.length() < 44L)
  {
    Logger.debug(TAG, "Deleting file " + file);
    file.delete();
    return true;
  }
  else
  {
     RandomAccessFile randomAccessFile;
     FileChannel channel;

     try
     {
       randomAccessFile = new RandomAccessFile(file, "rw");
       channel = randomAccessFile.getChannel();
     }
     catch (FileNotFoundException e1) 
     {
       Logger.debug(TAG, "File " + file + " could not be opened!", e1);
       return false;
     }
     
     try
     {
       new WavWriter(channel).finalizeHeader();
       return true;
     }
     catch (IOException e)
     {
       Logger.warn(TAG, "Unable to recover file " + randomAccessFile, e);
     }
     finally
     {
       // The channel is forced to disk before closing, on success and failure alike; errors here
       // are only logged and don't change the result.
       try
       {
         try
         {
           channel.force(true);
         }
         finally
         {
           randomAccessFile.close();
         }
       }
       catch (IOException e)
       {
         Logger.debug(TAG, "Unable to close file " + randomAccessFile, e);
       }
     }
  }
  
  return false;
} 
}
