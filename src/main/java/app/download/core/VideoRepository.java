/*
 * Keeps DownloadManager's in-memory items list and the background storage tasks in step. Each
 * change is applied to the list at once, and the matching insert, delete or update task then runs
 * through AsyncTask.execute.
 */
package app.download.core;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

public class VideoRepository {
	public final DownloadManager localDataSource;
	public final SourceHolder remoteDataSource;
	public MutableLiveData<DownloadItem> mediaLiveData;
	public DownloadItem currentMedia;

	public void removeMedia(DownloadItem media) {
		if (media == null) {
			i.l.b.e_2.f("media");
			throw null;
		}

		DownloadManager localDataSource = this.localDataSource;
		// If the item is not in the list, nothing happens and no delete task is scheduled, so a
		// repeated removal does no work.
		if (localDataSource.items.contains(media)) {
			localDataSource.items.remove(media);
			AsyncTask.execute(new FileDeleteTask(localDataSource, media));
		}
	}

	public void addMedia(DownloadItem media) {
		DownloadManager localDataSource = this.localDataSource;
		// No null or duplicate check, so adding the same item twice lists it twice and schedules
		// two inserts.
		localDataSource.items.add(media);
		AsyncTask.execute(new InsertItemTask(localDataSource, media));
	}

	public void refreshMedia(DownloadItem media) {
		DownloadManager localDataSource = this.localDataSource;
		// Only the background update runs, and items is left unchanged.
		AsyncTask.execute(new UpdateItemTask(localDataSource, media));
	}

	public VideoRepository(DownloadManager localDataSource, SourceHolder remoteDataSource) {
		if (remoteDataSource == null) {
			i.l.b.e_2.f("remoteDataSource");
			throw null;
		}
		this.localDataSource = localDataSource;
		this.remoteDataSource = remoteDataSource;
		this.mediaLiveData = new MutableLiveData<DownloadItem>();
	}

}
