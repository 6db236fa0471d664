/*
 * Uploads the low-resolution image of an edited photo through the flow in BaseUploadImageWorker.
 * Unless the "RescheduleWork" flag is a true Boolean, it first waits for work in the reschedule
 * queue, then uploads only while the photo's status is still PENDING.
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

public class UploadLowResImageWorker extends BaseUploadImageWorker
{
	public UploadLowResImageWorker(Context context,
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
		// Any status other than PENDING counts as done, so a photo already marked
		// HIGH_RES_UPLOADED is not sent again at low resolution.
		return editedPhoto.getUploadStatus() != UploadStatus.PENDING;
	}

	@Override
	protected final Completable uploadPhoto(EditedPhoto editedPhoto)
	{
		// Unlike the high-res worker, the image choice and the status to set are left entirely to
		// the queue's uploadLowResImage.
		return imageUploadQueue.uploadLowResImage(editedPhoto);
	}

	@Override
	protected final boolean shouldReschedule() {
		// A missing or non-Boolean value gives false, so the worker then waits on the reschedule
		// queue; only a stored true skips that wait.
		Object rescheduleValue = b_4.b.b.get("RescheduleWork");
		return rescheduleValue instanceof Boolean ? (Boolean) rescheduleValue : false; }

	@Override
	protected final String getQueueName() { return "RescheduleImageUploadWorkQueue"; }

	/**
	 * Adds no members; it exists only as a WorkerFactory type for this worker.
	 */
	public interface LowResWorkerComponent extends WorkerFactory
	{
	}
}
