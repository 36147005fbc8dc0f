/*
 * Holds static helpers for file names, recursive delete and listing, share and play intents, free
 * space, sensors and a WebView cache probe, beside an instance side that is an abstract page
 * adapter with an observer registry. Sharing and playing run in tiers: with
 * isAudioMimeTypesEnabled set, an intent typed by getMimeTypeForFileExtension is tried first, then
 * one typed by the platform MimeTypeMap, and the native tier shows an alert instead of throwing.
 * Every name helper splits at the last dot, so extension, base name and recognition always agree.
 * Each ViewGroup overload on the adapter side casts and forwards to its View overload.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Parcelable;
import android.os.StatFs;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.brinevan.easyvoicerecorder.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Subclasses must implement getCount and isViewFromObject and override one form each of
 * instantiateItem and destroyItem.
 */
public abstract class AndroidUtils {
	/**
	 * Both sentinels are negative, so they can never equal a valid page index.
	 */
	public static final int POSITION_NONE = -2;

	/**
	 * Returned by getItemPosition for every object unless a subclass overrides it.
	 */
	public static final int POSITION_UNCHANGED = -1;

	/**
	 * One registry per adapter instance; register, unregister and notifyDataSetChanged all go
	 * through it.
	 */
	private DataSetObservable mObservable = new DataSetObservable();

	/**
	 * On Android File.separator is "/" and File.pathSeparator is ":", so "a/b" and "a:b" both
	 * return true while "a.b" returns false; a null filename throws.
	 */
	public static boolean containsSeparatorCharacters(final String filename) {
		return (filename.contains(File.pathSeparator) || filename.contains(File.separator));
	}

	/** Recursively delete dirs and files.
	 * @return Number of files deleted
	 */
	public static int deleteRecursively(final File fileOrDirectory) {
	    // A directory holding two deletable files returns 3: one for each file plus one for the
	    // emptied directory.
	    int count = 0;

	    if (fileOrDirectory.isDirectory()) {
	        final File[] childFiles = fileOrDirectory.listFiles();

	        // listFiles() returns null for an unreadable directory; its children are then skipped
	        // and the directory delete below fails unless it is empty.
	        if (childFiles != null) {
	        	for (final File childFile : childFiles) {
	                count += deleteRecursively(childFile);
	            }
	        }

	        // A directory is deleted only after its children because a non-empty directory cannot
	        // be deleted; when it succeeds, the directory itself adds one to the count.
	        if (fileOrDirectory.delete()) {
		        count += 1;
	        }
	    } else {
		    // A plain file counts 1 only if delete() succeeds; a missing path also returns 0,
		    // since it is neither a directory nor deletable.
		    if (fileOrDirectory.delete()) {
		    	return 1;
		    }
	    }

	    return count;
	}

	/**
	 * Returns the text after the last dot, without the dot, or "" when there is none; "take.1.wav"
	 * gives "wav", ".hidden" gives "hidden", "a." gives "".
	 */
	public static String getFileExtension(final File file) {
		String fileExtension = "";
		final String fullFileName = file.getName();

		final int extensionDot = fullFileName.lastIndexOf('.');

		if (extensionDot != -1) {
			// When the dot is the last character, substring(extensionDot + 1) is empty rather than
			// out of range.
			fileExtension = fullFileName.substring(extensionDot + 1);
		}

		return fileExtension;
	}

	/**
	 * Cuts at the last dot; "take.1.wav" gives "take.1" and ".hidden" gives "".
	 */
	public static String getFileNameWithoutExtension(final File file) {
		String fileName = file.getName();

		final int extensionDot = fileName.lastIndexOf('.');

		// Without a dot the whole name is returned, so "take" stays "take".
		return (extensionDot != -1 ? fileName.substring(0, extensionDot) : fileName);
	}

	/**
	 * With isAudioMimeTypesEnabled set, the custom audio type is tried first; otherwise the native type
	 * is used directly.
	 */
	public static Intent getIntentToShareFile(final Activity activity, final File file) {
		Intent shareIntent;

		// Only builds the intent and never starts it; unlike shareFile, it tests whether the
		// intent resolves before returning rather than catching ActivityNotFoundException, and it
		// adds no chooser.
		final SharedPreferencesHelper spHelper = new SharedPreferencesHelper(activity);

		if (spHelper.isAudioMimeTypesEnabled()) {
		    shareIntent = new Intent(Intent.ACTION_SEND);

		    shareIntent.setType(AndroidUtils.getMimeTypeForFileExtension(AndroidUtils.getFileExtension(file)));

		    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		    // A null resolution means no installed activity accepts this audio type, so the system
		    // MIME map is tried instead.
		    if (shareIntent.resolveActivity(activity.getPackageManager()) == null) {
		    	// Doesn't work, try android native types
		    	shareIntent = AndroidUtils.getIntentToShareWithNativeMimeType(file);
		    }
		} else {
			shareIntent = AndroidUtils.getIntentToShareWithNativeMimeType(file);
		}

		return shareIntent;
	}

	/**
	 * Same as the audio branch of getIntentToShareFile, but ignores the preference.
	 */
	public static Intent getIntentToShareWithAudioMimeType(final Activity activity, final File file) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(AndroidUtils.getMimeTypeForFileExtension(AndroidUtils.getFileExtension(file)));

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

	    if (shareIntent.resolveActivity(activity.getPackageManager()) == null) {
		    // Doesn't work, try android native types
	    	shareIntent = AndroidUtils.getIntentToShareWithNativeMimeType(file);
	    }

	    return shareIntent;
	}

	/**
	 * Needs no Activity, since it neither resolves nor starts the intent.
	 */
	public static Intent getIntentToShareWithNativeMimeType(final File file) {
		// Share intent that works with android native MIME types
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// getMimeTypeFromExtension returns null for an unmapped extension, so the type may end up
		// null.
		shareIntent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(AndroidUtils.getFileExtension(file)));

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		return shareIntent;
	}

	public static String getMimeTypeForFileExtension(final String ext) {
		String mime = "audio/*";

		if (ext.equalsIgnoreCase("3gp")) {
			mime = "audio/amr";
		}

		if (ext.equalsIgnoreCase("mp4")) {
			mime = "audio/aac";
		}

		if (ext.equalsIgnoreCase("wav")) {
			mime = "audio/wav";
		}

		return mime;
	}

	public static CharSequence getRawTextFromResource(final Context context, final int resId) {
		try {
			final Reader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
			int charCount = 0;

			// Reads in 4096-char blocks and appends only the charCount chars actually filled in
			// each pass.
			final char[] buffer = new char[1024*4];
			final StringBuilder rawText = new StringBuilder();

			// read() returns -1 at end of stream, which ends the loop; bytes are decoded with the
			// platform default charset.
			while ((charCount = reader.read(buffer)) > 0) {
			    rawText.append(buffer, 0, charCount);
			}

			reader.close();

			// The StringBuilder itself is returned as the CharSequence; getTextFromResource calls
			// toString on it.
			return rawText;
		} catch (final IOException e) {
			// IOException is rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public static String getReadableFileSize(final long size) {
		// Zero and negative sizes return a bare "0" with no unit, which also keeps log10 away from
		// non-positive input.
		if (size <= 0) return "0";

		final String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};

		// digitGroups is the largest power of 1024 not above size and indexes units; e.g. 1536
		// gives log1024 ≈ 1.06, so 1 and "1.5 KB", while 1023 gives 0 and "1,023 B".
		final int digitGroups = (int) (Math.log10(size)/Math.log10(1024));

		// Shows at most one decimal, with thousands grouping: 1,572,864 bytes gives digitGroups 2
		// and 1572864 / 1048576 = 1.5, shown as "1.5 MB".
		final NumberFormat numberFormat = new DecimalFormat("#,##0.#");

		// The cast to double keeps the fraction; integer division would turn 1536 / 1024 into 1.
		final String readablesize = numberFormat.format((double)size/Math.pow(1024, digitGroups));

		return (new StringBuilder().append(readablesize).append(" ").append(units[digitGroups])).toString();
	}

	public static long getRemainingBytesOnMainStorage(final File path) {
		// Starts at -1 so that a rejected path can be told apart from a volume with zero free
		// bytes.
		long availableBytes = -1;
		StatFs stat = null;

		try {
			stat = new StatFs(path.getAbsolutePath());

			stat.restat(path.getAbsolutePath());

			// getAvailableBlocks() is widened to long before multiplying so large volumes don't
			// overflow int; e.g. 1,000,000 blocks × 4096 bytes = 4,096,000,000, above int's
			// maximum.
			final long availableBlocks = stat.getAvailableBlocks();
			final long blockSize = stat.getBlockSize();

			availableBytes = (availableBlocks * blockSize);
		} catch (final IllegalArgumentException e) {
			// StatFs can't handle this path, so report -1
		}

		return availableBytes;
	}

	/**
	 * Newlines become <br /> before HTML parsing, since HTML rendering would otherwise collapse
	 * the line breaks.
	 */
	public static CharSequence getTextFromResource(final Context context, final int resId) {
		return Html.fromHtml(getRawTextFromResource(context, resId).toString().replace("\n", "<br />"));
	}

	/**
	 * An existing file counts as valid; otherwise the name is probed by creating an empty file and
	 * deleting it at once, so this touches the filesystem. A false from createNewFile or an
	 * IOException both give false.
	 */
	public static boolean isFileNameValid(final File file) {
		try {
			// A path that already exists, folder or file, is valid without probing, so nothing is
			// created or removed for it.
			if (file.exists()) {
				return true;
			} else if (file.createNewFile()) {
				file.delete();

				return true;
			} else {
				return false;
			}
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Keep this list in step with the extensions mapped in getMimeTypeForFileExtension.
	 */
	public static boolean isRecognizedExtension(final File file) {
		// A name without a dot yields "", so it is never recognized; "TAKE.WAV" is recognized,
		// since the checks ignore case.
		final String ext = getFileExtension(file);

		return (   (ext.equalsIgnoreCase("wav")
				 || ext.equalsIgnoreCase("3gp")
				 || ext.equalsIgnoreCase("mp4")));
	}

	/**
	 * Custom audio type first when isAudioMimeTypesEnabled is set, then the native type;
	 * playWithNativeMimeType shows a dialog if nothing can play.
	 */
	public static void playFileUsingExternalIntentHandler(final Activity activity, final File file) {
		final SharedPreferencesHelper spHelper = new SharedPreferencesHelper(activity);

		// startActivity throws ActivityNotFoundException when no activity accepts the custom type,
		// and that drops to the native tier.
		if (spHelper.isAudioMimeTypesEnabled()) {
			final Intent playIntent = new Intent(Intent.ACTION_VIEW);

			playIntent.setDataAndType(Uri.fromFile(file), getMimeTypeForFileExtension(getFileExtension(file)));

			try {
				activity.startActivity(playIntent);
			} catch (final ActivityNotFoundException e) {
				AndroidUtils.playWithNativeMimeType(activity, file);
			}
		} else {
			// With the preference off, the custom type is never tried.
			AndroidUtils.playWithNativeMimeType(activity, file);
		}
	}

	/**
	 * The first tier of playFileUsingExternalIntentHandler, without the preference check.
	 */
	public static void playWithAudioMimeType(final Activity activity, final File file) {
		Intent playIntent = new Intent(Intent.ACTION_VIEW);

		playIntent.setDataAndType(Uri.fromFile(file), AndroidUtils.getMimeTypeForFileExtension(getFileExtension(file)));

		try {
			activity.startActivity(playIntent);
		} catch (final ActivityNotFoundException e) {
			AndroidUtils.playWithNativeMimeType(activity, file);
		}
	}

	/**
	 * Last fallback: when no activity can open the file, an alert naming it is shown instead of an
	 * exception escaping.
	 */
	public static void playWithNativeMimeType(final Activity activity, final File file) {
		final Intent playIntent = new Intent(Intent.ACTION_VIEW);

		// MimeTypeMap returns null for an unmapped extension, so the intent may carry the file URI
		// with no type.
		playIntent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file)));

		try {
			activity.startActivity(playIntent);
		} catch (final ActivityNotFoundException e) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

			alertDialog.setTitle(R.string.open_file);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			// R.string.no_play_anything is a format string filled with the file's bare name, not
			// its path.
			alertDialog.setMessage(String.format(activity.getString(R.string.no_play_anything), file.getName()));

			// No buttons are set, so the alert closes only by being cancelled, as with back.
			alertDialog.show();
		}
	}

	/**
	 * Depth-first; only recognized files are appended, never directories, and unreadable
	 * directories are skipped. The caller's list is added to, not cleared.
	 */
	public static void recurseListRecognizedFilesOnlyAndAddToList(final File fileOrDirectory, final List<File> filesList) {
	    // A directory's own extension is never checked, so a folder named "x.wav" is walked, not
	    // added.
	    if (fileOrDirectory.isDirectory()) {
	        final File[] childFiles = fileOrDirectory.listFiles();

	        if (childFiles != null) {
	        	for (final File file : childFiles) {
	        		AndroidUtils.recurseListRecognizedFilesOnlyAndAddToList(file, filesList);
	            }
	        }
	    } else if (isRecognizedExtension(fileOrDirectory)) {
	    	// Files are added in each directory's listFiles order, which is not guaranteed to be
	    	// sorted.
	    	filesList.add(fileOrDirectory);
	    }
	}

	public static void shareFile(final Activity activity, final File file) {
		final SharedPreferencesHelper spHelper = new SharedPreferencesHelper(activity);

		// Both tiers here open a chooser; only a thrown ActivityNotFoundException moves to the
		// native tier.
		if (spHelper.isAudioMimeTypesEnabled()) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType(AndroidUtils.getMimeTypeForFileExtension(AndroidUtils.getFileExtension(file)));

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			try {
				// Every share tier takes the chooser title from R.string.share_file.
				activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.share_file)));
			} catch (final ActivityNotFoundException e) {
				AndroidUtils.shareWithNativeMimeType(activity, file);
			}
		} else {
			AndroidUtils.shareWithNativeMimeType(activity, file);
		}
	}

	/**
	 * The first tier of shareFile, without the preference check.
	 */
	public static void shareWithAudioMimeType(final Activity activity, final File file) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(AndroidUtils.getMimeTypeForFileExtension(AndroidUtils.getFileExtension(file)));

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		try {
			activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.share_file)));
		} catch (final ActivityNotFoundException e) {
			AndroidUtils.shareWithNativeMimeType(activity, file);
		}
	}

	/**
	 * Last fallback for sharing; shows an alert naming the file when no activity accepts it.
	 */
	public static void shareWithNativeMimeType(final Activity activity, final File file) {
		// Share intent that works with android native MIME types
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file)));

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		try {
			activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.share_file)));
		} catch (final ActivityNotFoundException e) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

			alertDialog.setTitle(R.string.open_file);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			// The title is the same R.string.open_file as in the play alert; only the message
			// differs.
			alertDialog.setMessage(String.format(activity.getString(R.string.no_share_anything), file.getName()));

			alertDialog.show();
		}
	}

	public static boolean supportsProximitySensor(final Context context) {
		// True when at least one proximity sensor is listed; a null list and an empty one both
		// give false.
		final List<Sensor> proximitySensors = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_PROXIMITY);

		return (proximitySensors != null && !proximitySensors.isEmpty());
	}

	public static boolean webViewIsProbablyCorrupt(final Context context) {
		SQLiteDatabase cacheDB = null;

		try {
			// Creates the database if it is missing; any Throwable or a null handle is treated as
			// a corrupt WebView.
			cacheDB = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);

			if (cacheDB == null) {
				return true;
			} else {
				// The probe handle is closed straight away, so the check leaves no database open.
				cacheDB.close();
			}
		} catch (final Throwable t) {
			Logger.warn("AndroidUtils", t);

			return true;
		}

		// The cache database opened fine, so the webview seems good
		return false;
	}

	/**
	 * The View overloads are the fallbacks: instantiateItem and destroyItem throw unless
	 * overridden, while startUpdate, finishUpdate and setPrimaryItem do nothing.
	 */
	public void destroyItem(final View view, final int position, final Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// Forwards to the View overload, so a subclass may override either form; overriding
		// neither makes this throw.
		destroyItem((View) container, position, object);
	}

	public void finishUpdate(final View container) {
	}

	/**
	 * The ViewGroup form casts and calls the View form, which is empty, so nothing happens unless
	 * either one is overridden.
	 */
	public void finishUpdate(final ViewGroup container) {
		finishUpdate((View) container);
	}

	/**
	 * The number of pages; it is abstract, so every subclass supplies it.
	 */
	public abstract int getCount();

	/**
	 * Every object is reported as unchanged unless a subclass overrides this.
	 */
	public int getItemPosition(final Object object) {
		return POSITION_UNCHANGED;
	}

	/**
	 * No titles by default; a null here means the page has none.
	 */
	public CharSequence getPageTitle(final int position) {
		return null;
	}

	/**
	 * Fraction of the pager's width taken by the page; 1 means full width.
	 */
	public float getPageWidth(final int position) {
		return 1.f;
	}

	public Object instantiateItem(final View container, final int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public Object instantiateItem(final ViewGroup container, final int position) {
		return instantiateItem((View) container, position);
	}

	/**
	 * An abstract test that pairs a view with an object; every subclass supplies it.
	 */
	public abstract boolean isViewFromObject(View view, Object object);

	public void notifyDataSetChanged() {
		// Wakes every registered observer, such as TitleStripSyncListener.onChanged.
		mObservable.notifyChanged();
	}

	/**
	 * DataSetObservable rejects a null or duplicate observer by throwing; notifyDataSetChanged
	 * reaches each registered one.
	 */
	public void registerDataSetObserver(final DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	/**
	 * No state is kept by default: saveState returns null and restoreState ignores what it is
	 * given.
	 */
	public void restoreState(final Parcelable state, final ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void setPrimaryItem(final View container, final int position, final Object object) {
	}

	/**
	 * Casts and forwards like the other ViewGroup overloads; the View form is empty.
	 */
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
		setPrimaryItem((View) container, position, object);
	}

	public void startUpdate(final View container) {
	}

	public void startUpdate(final ViewGroup container) {
		startUpdate((View) container);
	}

	/**
	 * Throws for a null observer or one that is not registered.
	 */
	public void unregisterDataSetObserver(final DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
