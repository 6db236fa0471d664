/*
 * Uploads the high-resolution image of an edited photo through the flow in BaseUploadImageWorker.
 * It never skips the waiting step, so it first waits until no work is pending in the named queue,
 * then uploads the high-res image unless the photo already shows the high-res status.
 */
package com.ralrilin.kodakmomentssdk.data.repository.workmanager;

import android.content.Context;

import androidx.work.WorkerParameters;
import androidx.work.o;

import com.ralrilin.kodakmomentssdk.common.scheduler.SchedulerProvider;
import com.ralrilin.kodakmomentssdk.data.database.dao.UploadRecordDao;
import com.ralrilin.kodakmomentssdk.data.di.WorkerFactory;
import com.ralrilin.kodakmomentssdk.data.photo.PhotoRepository;
import com.ralrilin.kodakmomentssdk.domain.model.edit.EditedPhoto;
import com.ralrilin.kodakmomentssdk.domain.model.edit.UploadStatus;
import com.ralrilin.kodakmomentssdk.domain.repository.EditedPhotoRepository;

import io.reactivex.Completable;

public class UploadHighResImageWorker extends BaseUploadImageWorker
{
	public UploadHighResImageWorker(Context context,
			WorkerParameters workerParameters, ImageUploadQueue imageUploadQueue,
			EditedPhotoRepository imageDownloader, UploadRecordDao uploadRecordDao,
			PhotoRepository photoRepository, SchedulerProvider uploadScheduler,
			o workParameters) {
		super(context, workerParameters, imageUploadQueue, imageDownloader, uploadRecordDao,
				photoRepository, uploadScheduler, workParameters);
	}

	@Override
	protected final boolean isUploadDone(EditedPhoto editedPhoto)
	{
		// Only HIGH_RES_UPLOADED counts as done, so any other status, PENDING included, leads to
		// an upload.
		return editedPhoto.getUploadStatus() == UploadStatus.HIGH_RES_UPLOADED;
	}

	@Override
	protected final Completable uploadPhoto(EditedPhoto editedPhoto)
	{
		// Passes HIGH_RES_UPLOADED with the image, the same status that isUploadDone checks on a
		// later run.
		return imageUploadQueue.uploadImage(editedPhoto,
				imageUploadQueue.getHighResImage(editedPhoto), UploadStatus.HIGH_RES_UPLOADED);
	}

	@Override
	protected final boolean shouldReschedule() { return false; }

	// Waits for the low-res upload queue before uploading
	@Override
	protected final String getQueueName() { return "LowResImageUploadWorkQueue"; }

	/**
	 * Adds no members; it exists only as a WorkerFactory type for this worker.
	 */
	public interface HighResWorkerComponent extends WorkerFactory
	{
	}
}
