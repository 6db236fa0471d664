/*
 * Starts the print-hub upload as soon as the screen is created and reports on it in two ways. A
 * broadcast receiver on ACTION_UPLOAD shows per-photo progress, and a result observer set on the
 * shared print-place object follows the job's commands. The observer keeps the job id from
 * createJob, and after a successful finishUpload it asks for that job's info and for the printer's
 * status. Those answers, or a failed finishUpload, are shown by showResult on the UI thread.
 * onDestroy unregisters the receiver and clears the observer.
 */
package com.ralrilin.kodakmomentslib.activity.printhuborderconfirmation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.printhubsizeselection.MPrintHubSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.printhub.PrintHubSaveOrder;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.util.PrintHubUploadUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kpp.EKPPCommand;
import com.ralrilin.kpp.IKPPResultObserver;
import com.ralrilin.kpp.KPPAsset;
import com.ralrilin.kpp.KPPResult;
import com.ralrilin.kpp.KodakPrintPlace;
import com.ralrilin.kpp.PrintJobInfo;
import com.ralrilin.kpp.PrinterStatusInfo;

/**
 * Print-hub order: sends the prints (PrintHubUploadUtil, which reports by broadcast), then shows
 * the job the hub accepted, its state and the printer's state.
 */
public class MPrintHubOrderConfirmationActivity extends BasePrintHubOrderConfirmationActivity {
    /**
     * Upload progress reaches this screen only on broadcasts that carry this action.
     */
    private static final String ACTION_UPLOAD = "com.ralrilin.kodakmomentslib.action.upload.printhub";

    private TextView vTxtSending;
    private TextView vTxtJobId;
    private TextView vTxtJobStatus;
    private TextView vTxtPrinterStatus;

    private KodakPrintPlace mKpp;
    /**
     * Number of saved orders that have a print-hub photo path; set on result 1004 and used as the
     * "of n" total for the progress shown on later 1001 results.
     */
    private int mAssetCount;
    /**
     * Starts empty and is filled from the createJob result. The job query after finishUpload uses
     * it, so createJob has to succeed first for the right job to be asked for.
     */
    private String mJobId = "";

    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only 1004 and 1001 update the progress text. Any other value, including a missing
            // extra read as 0, shows the send-failed text.
            switch (intent.getIntExtra("result", 0)) {
                case 1004:
                    mAssetCount = 0;
                    // Counts only orders with a print-hub edit path, e.g. three orders with one
                    // lacking a path give a total of 2.
                    for (PrintHubSaveOrder order : PrintHubManager.getInstance().getPrintHubSaveOrders()) {
                        if (order.getPhotoEditPathForPrintHub() != null) {
                            mAssetCount++;
                        }
                    }
                    // fall through: shows 0 of n sent
                case 1001:
                    // currAssetIndex reads as 0 when the broadcast leaves it out.
                    vTxtSending.setText(getString(R.string.PrintHubConfirm_sending, intent.getIntExtra("currAssetIndex", 0), mAssetCount));
                    break;
                default:
                    vTxtSending.setText(R.string.PrintHubConfirm_send_failed);
            }
        }
    };

    /** Command results of the job: created, finished (then the job and printer are asked), job info, printer status. */
    private final IKPPResultObserver mResultObserver = new IKPPResultObserver() {
        @Override
        public void onCommandResult(final KPPResult result) {
            EKPPCommand command = result.getCommand();
            if (command == EKPPCommand.createJob && result.isSuccessful()) {
                // The first data item of a createJob result is taken as the PrintJobInfo; its id
                // is kept for the later job query.
                mJobId = ((PrintJobInfo) result.getData()[0]).getJobId();
            } else if (command == EKPPCommand.finishUpload && result.isSuccessful()) {
                // Both queries are sent only after a successful finishUpload, and their answers
                // come back through this same observer.
                mKpp.getPrintJobInfo(mJobId);
                mKpp.getPrinterStatus();
            } else if (command == EKPPCommand.finishUpload || command == EKPPCommand.getJobInfo
                    || command == EKPPCommand.getPrinterStatus) {
                // showResult sets text views, so it is posted to the UI thread instead of running
                // in the observer call.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }

        @Override
        public void onUploadProgress(KPPAsset asset, int progress) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_print_hub_order_confirmation);
        vTxtSending = (TextView) findViewById(R.id.txt_print_hub_sending);
        vTxtJobId = (TextView) findViewById(R.id.txt_print_hub_job_id);
        vTxtJobStatus = (TextView) findViewById(R.id.txt_print_hub_job_status);
        vTxtPrinterStatus = (TextView) findViewById(R.id.txt_print_hub_printer_status);
        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ((MActionBar) findViewById(R.id.actionbar)).setOnLeftButtonClickListener(done);
        findViewById(R.id.btn_print_hub_done).setOnClickListener(done);

        mKpp = PrintHubManager.getInstance().getKodakPrintPlace();
        // The observer and the receiver are both in place before createPrintJobNow, so the results
        // of the job it starts have somewhere to go.
        mKpp.setResultObserver(mResultObserver);
        registerReceiver(mUploadReceiver, new IntentFilter(ACTION_UPLOAD));
        PrintHubUploadUtil upload = PrintHubUploadUtil.getInstance(getApplicationContext());
        upload.setKppCommandCallback();
        upload.createPrintJobNow();
    }

    private void showResult(KPPResult result) {
        if (!result.isSuccessful()) {
            vTxtSending.setText(getString(R.string.PrintHubConfirm_failed, result.getMessage()));
        } else if (result.getCommand() == EKPPCommand.getJobInfo) {
            PrintJobInfo job = (PrintJobInfo) result.getData()[0];
            vTxtSending.setText(R.string.PrintHubConfirm_sent);
            int photos = job.getAssets().length;
            vTxtJobId.setText(getResources().getQuantityString(R.plurals.PrintHubConfirm_job, photos, job.getJobId(), photos));
            // The job status's enum ordinal indexes the string array, so the array must hold one
            // text per status, in the enum's order.
            vTxtJobStatus.setText(getResources().getStringArray(R.array.PrintHub_job_status)[job.getStatus().ordinal()]);
        } else if (result.getCommand() == EKPPCommand.getPrinterStatus) {
            // Uses the size screen's status wording, so both screens describe the printer the same
            // way.
            vTxtPrinterStatus.setText(MPrintHubSizeSelectionActivity.statusText(this, (PrinterStatusInfo) result.getData()[0]));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUploadReceiver);
        // The print-place object comes from the shared PrintHubManager, so the observer is cleared
        // to stop it from calling into this destroyed screen.
        mKpp.setResultObserver(null);
        super.onDestroy();
    }
}
