/*
 * Provides the shared background flow for uploading one edited photo, which subclasses tune
 * through four hooks. The flow either starts at once (when shouldReschedule is true) or first
 * watches the work listed under getQueueName until none of it is still running. It then loads the
 * edited photo by its id and hands it to uploadPhoto only if the photo exists and isUploadDone is
 * false. The whole chain runs on the worker scheduler and is wrapped in a timeout, and any error
 * is turned into a fixed result so the returned Single does not fail.
 */
package com.ralrilin.kodakmomentssdk.data.repository.workmanager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;
import androidx.work.n;
import androidx.work.o;

import com.ralrilin.kodakmomentssdk.common.scheduler.SchedulerProvider;
import com.ralrilin.kodakmomentssdk.data.database.dao.UploadRecordDao;
import com.ralrilin.kodakmomentssdk.data.photo.PhotoRepository;
import com.ralrilin.kodakmomentssdk.data.rx.UploadStatusSource;
import com.ralrilin.kodakmomentssdk.domain.model.edit.EditedPhoto;
import com.ralrilin.kodakmomentssdk.domain.repository.EditedPhotoRepository;
import com.ralrilin.kodakmomentssdk.domain.util.OptionalValue;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleTimeout;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stream.ItemPredicate;
import stream.IterableStream;

public abstract class BaseUploadImageWorker extends RxWorker
{
	protected final ImageUploadQueue imageUploadQueue;
	protected final EditedPhotoRepository imageDownloader;
	protected final UploadRecordDao uploadRecordDao;
	protected final PhotoRepository photoRepository;
	protected final SchedulerProvider uploadScheduler;
	/**
	 * Used only in d(), where b(getQueueName()) gives the stream of work entries to wait on.
	 */
	protected final o workParameters;

	protected BaseUploadImageWorker(Context context,
			WorkerParameters workerParameters, ImageUploadQueue imageUploadQueue,
			EditedPhotoRepository imageDownloader, UploadRecordDao uploadRecordDao,
			PhotoRepository photoRepository, SchedulerProvider uploadScheduler,
			o workParameters) {
		super(context, workerParameters);
		this.imageUploadQueue = imageUploadQueue;
		this.imageDownloader = imageDownloader;
		this.uploadRecordDao = uploadRecordDao;
		this.photoRepository = photoRepository;
		this.uploadScheduler = uploadScheduler;
		this.workParameters = workParameters;
	}

	@Override
	public final Single<ListenableWorker.a_2> d()
	{
		// Unless rescheduling, wait until all work in the queue has finished
		Single single = shouldReschedule() ? Single.a(new Object())
				: UploadStatusSource.observe(uploadScheduler, workParameters.b(getQueueName()))
        		.a((Predicate<List>) BaseUploadImageWorker::hasNoRemainingUploads)
        		.g(BaseUploadImageWorker::emptyResult)
        		.d();
		// When the upload completes, a fixed result object is emitted; the worker scheduler is
		// applied to this chain, not to the wait above.
		Single uploadResult = single
        		.b(ignored -> uploadEditedPhoto(ignored))
        		.b(uploadScheduler.workerScheduler())
        		.a(new ListenableWorker.a_2.c_2());
		TimeUnit unit = TimeUnit.MINUTES;
		Scheduler scheduler = Schedulers.a();
		ObjectHelper.a(unit, "unit is null");
		ObjectHelper.a(scheduler, "scheduler is null");
		// onUploadError is attached after the timeout, so a timeout is replaced by the same result
		// as any upload failure.
		return RxJavaPlugins.a(new SingleTimeout(uploadResult, unit, scheduler))
        		.d(BaseUploadImageWorker::onUploadError);
	}

	private CompletableSource uploadEditedPhoto(Object ignored) throws Exception
	{
		// Wrapping in OptionalValue with an empty fallback means a photo that cannot be found
		// reaches uploadPhotoIfNeeded as an empty value rather than ending the chain.
		return imageDownloader.getEditedPhoto(b_4.b.a("EditedPhotoId")).j()
				.g(OptionalValue::of)
				.c(OptionalValue.empty())
				.d(this::uploadPhotoIfNeeded);
	}

	/**
	 * Completes without uploading when the photo is missing or already done; only otherwise is the
	 * subclass's uploadPhoto used.
	 */
	private CompletableSource uploadPhotoIfNeeded(OptionalValue result) throws Exception
	{
		if (!result.isPresent())
		{
			return Completable.a();
		}

		EditedPhoto editedPhoto = (EditedPhoto) result.get();
		if (isUploadDone(editedPhoto))
		{
			return Completable.a();
		}

		return uploadPhoto(editedPhoto);
	}

	/**
	 * Ignores the throwable and always returns the same result type, so an error never reaches the
	 * caller.
	 */
	private static SingleSource onUploadError(Throwable throwable) throws Exception
	{
		return Single.a(new ListenableWorker.a_2.b_2());
	}
	/**
	 * True for an empty list or when no entry is pending; for example, one finished and one
	 * running entry give false, so waiting goes on.
	 */
	private static boolean hasNoRemainingUploads(List<n> workInfoList) throws Exception {
		return workInfoList.isEmpty() || !(Boolean) IterableStream.of((Iterable) workInfoList)
				.anyMatch((ItemPredicate<n>) BaseUploadImageWorker::isNotDone)
				.get();
	}
    private static boolean isNotDone(n workInfo) { return !workInfo.a.a(); }

	/**
	 * Maps the list to a placeholder so the waiting branch matches the Single.a(new Object())
	 * branch in type.
	 */
	private static Object emptyResult(List<n> ignored) throws Exception
	{
		return new Object();
	}

	/**
	 * Returning true skips the upload and completes normally.
	 */
	protected abstract boolean isUploadDone(EditedPhoto editedPhoto);

	protected abstract Completable uploadPhoto(EditedPhoto editedPhoto);

	/**
	 * Returning true skips waiting on the queue named by getQueueName.
	 */
	protected abstract boolean shouldReschedule();

	protected abstract String getQueueName();
}
