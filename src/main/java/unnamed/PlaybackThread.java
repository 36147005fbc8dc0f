package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;
import android.os.HandlerThread;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

/** Runs a MediaPlayer on its own looper thread and reports its state to
 *  the listeners through the UI handler. */
public final class PlaybackThread extends HandlerThread
implements OnCompletionListener, OnErrorListener
{
  final PlaybackService service;
  final Handler uiHandler;

  /** The file that's playing. */
  public final File file;

  /** The player; null once released. */
  MediaPlayer player;
  
  /** Lets you post a message directly to the background thread. */
  private final Handler handler;

  /**
   * volatile so a change is seen by threads other than the one that made it.
   */
  public volatile boolean released = false;

  /** Set while playback is paused through pause(). */
  boolean paused = false;

  /**
   * WeakReferences to FileListListener. This is the caller's set, iterated here without locking.
   */
  private final Set listeners;

  public PlaybackThread(PlaybackService service, Handler uiHandler,
                        Set listeners, File file, double startPercent)
  {
    super("BackgroundMediaPlayer");
    // The thread must be started before getLooper() below can return its looper for the handler.
    start();

    this.service = service;
    this.uiHandler = uiHandler;

    this.listeners = listeners;
    this.file = file;
    this.handler = new Handler(getLooper());
    // Player setup is the first task run on the background thread.
    this.post(new PlayerSetupTask(this, service, file, startPercent));
  }
  
  /**
   * The state is read once on the calling thread and posted to the UI handler for each live
   * listener. completed is passed on as the listener's completed flag.
   */
  void notifyListeners(boolean completed) {
    PlaybackState state = this.getPlaybackState();
    
    for(Iterator it = listeners.iterator(); it.hasNext();) {
      FileListListener listener =
          (FileListListener) ((WeakReference) it.next()).get();
      
      if(listener != null) {
        uiHandler.post(new StateChangeTask(listener, state, completed));
      }
    }
  }
  
  /** Wraps around the typical post method of a handler that automatically
   *  detects if the thread is active or not. If it isn't, the task is
   *  dropped. */
  private void post(Runnable task) 
  {
    // Tasks posted after the thread has ended are dropped.
    if(this.isAlive()) {
      handler.post(task);
    }
  }

  /** Returns the current playback state of the file. */
  final PlaybackState getPlaybackState()
  {
    // released is checked before the player is touched.
    if(player == null || released) {
      return PlaybackState.STOPPED;
    } else if(player.isPlaying()) {
      return PlaybackState.PLAYING;
    } else {
      return PlaybackState.PAUSED;
    }
  }

  /** Takes the service out of the foreground and releases the player. */
  final void shutdown() {
    // Leaving the foreground runs on the UI handler, while release() runs on the calling thread.
    uiHandler.post(new ForegroundStopTask(this));
    release();
  }

  /** Stops and releases the player, quits the thread and notifies the
   *  listeners. */
  final void release()
  {
    if(player != null) {

      if(player.isPlaying()) {
        player.stop();
      }

      // released is set and the looper quit before the player is reset, so later state queries
      // report STOPPED and queued tasks are discarded.
      released = true;
      this.quit();

      player.reset();
      player.release();
      player = null;
    } else {
      released = true;
      this.quit();
    }

    // Listeners are told the player has stopped.
    notifyListeners(false);      
  }

  public final void pause() {
    this.post(new PauseTask(this));
  }

  public final void seek(double percentage) {
    this.post(new SeekTask(this, percentage));
  }

  public final void addListener(FileListListener listener) {
    this.post(new StateNotifyTask(this, listener));
  }

  public final void requestProgress(ProgressReceiver receiver) {
    this.post(new ProgressQueryTask(this, receiver));
  }

  public final void resumePlayback() {
    this.post(new ResumeTask(this));
  }

  public final void stopPlayback() {
    this.post(new StopTask(this));
  }

  /**
   * Completion and errors are handled as tasks on the background thread.
   */
  public final void onCompletion(MediaPlayer mediaPlayer) {
    this.post(new CompletionTask(this));
  }

  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    Logger.verbose("BackgroundMediaPlayer",
        "onError(): what = " + what + ", extra = " + extra);
    this.post(new ErrorTask(this));
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
    return true;
  }
}
