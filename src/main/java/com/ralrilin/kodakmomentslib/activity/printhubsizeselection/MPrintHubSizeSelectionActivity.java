/*
 * Sets the print-hub flow type, then shows the printer. If the shared print-place object is
 * connected and has cached printer information, that is used at once; otherwise
 * ConnectPrintHubAndGetInfoTask runs and the printer is shown when the task reports its
 * information. showPrinter builds one tappable view per supported size and then asks the hub for
 * the printer's status. The answer comes back through a callback that holds the screen only
 * weakly. A tapped size is stored on PrintHubManager before MImageSelectionMainActivity opens.
 * statusText is public and static, and the order confirmation screen uses it too.
 */
package com.ralrilin.kodakmomentslib.activity.printhubsizeselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.bean.SimpleKPPCommandCallback;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.thread.ConnectPrintHubAndGetInfoTask;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kpp.KodakPrintPlace;
import com.ralrilin.kpp.PrintSize;
import com.ralrilin.kpp.PrinterInfo;
import com.ralrilin.kpp.PrinterStatusInfo;

import java.lang.ref.WeakReference;

/**
 * Print-hub sizes: shows the connected hub and its printer's status, and lists the sizes the
 * printer makes. A tapped size becomes the job's size and the photo picker opens. Opened without a
 * connected hub (the home connects first), it finds the hub itself.
 */
public class MPrintHubSizeSelectionActivity extends BaseActivity {
    private MActionBar vActionBar;
    private TextView vTxtHubName;
    private TextView vTxtPrinterStatus;
    private LinearLayout vLineLySizes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_print_hub_size_selection);
        // The flow type is set on every creation, however this screen was reached.
        KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT_HUB);
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTxtHubName = (TextView) findViewById(R.id.txt_print_hub_name);
        vTxtPrinterStatus = (TextView) findViewById(R.id.txt_print_hub_printer_status);
        vLineLySizes = (LinearLayout) findViewById(R.id.lineLy_print_hub_sizes);
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        KodakPrintPlace kpp = PrintHubManager.getInstance().getKodakPrintPlace();
        // The cache is used only while the hub is still connected. Otherwise, even when the object
        // exists, a fresh connection is made.
        if (kpp != null && kpp.isPrintHubConnected() && kpp.getCachedPrinterInformation() != null) {
            showPrinter(kpp.getCachedPrinterInformation());
        } else {
            connect();
        }
    }

    private void connect() {
        vTxtPrinterStatus.setText(R.string.PrintHubSize_searching);
        // Each callback that touches views posts to the UI thread first.
        new ConnectPrintHubAndGetInfoTask(this, true, 25000, new ConnectPrintHubAndGetInfoTask.OnFinishedListner() {
            @Override
            public void onPrintHubFound() {
            }

            @Override
            public void onGetInfo(final PrinterInfo printerinfo) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showPrinter(printerinfo);
                    }
                });
            }

            @Override
            public void onTimeOut() {
                // A timeout is handled as a failure with an empty reason. onFailed ignores the
                // reason and shows the not-found text either way.
                onFailed("");
            }

            @Override
            public void onFailed(String reason) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        vTxtPrinterStatus.setText(R.string.PrintHubSize_not_found);
                    }
                });
            }
        }).start();
    }

    /** Lists the printer's sizes and asks the hub for the printer's status. */
    private void showPrinter(PrinterInfo printer) {
        KodakPrintPlace kpp = PrintHubManager.getInstance().getKodakPrintPlace();
        // The hub's name is read from the shared print-place object, so that object and its hub
        // information must exist by the time this runs.
        vTxtHubName.setText(getString(R.string.PrintHubSize_hub, kpp.getPrintHubInformation().getName(), printer.getModel()));
        // Earlier entries are cleared, so showing the printer a second time does not duplicate the
        // sizes.
        vLineLySizes.removeAllViews();
        PrintSize[] sizes = printer.getSupportedPrintSizes();
        // A null size array leaves the list empty instead of failing.
        for (int i = 0; sizes != null && i < sizes.length; i++) {
            final PrintSize size = sizes[i];
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_print_hub_size, vLineLySizes, false);
            // Underscores in the size name become dots, e.g. a name like 3_5x5 shows as 3.5x5.
            item.setText(PrintHubManager.sizeName(size).replace('_', '.'));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrintHubManager.getInstance().setPrintSize(size);
                    startActivity(new Intent(MPrintHubSizeSelectionActivity.this, MImageSelectionMainActivity.class));
                }
            });
            vLineLySizes.addView(item);
        }
        // The callback is set before the status request, so the request's answer reaches this
        // screen.
        kpp.setCommandCallback(statusCallback(this));
        kpp.getPrinterStatus();
    }

    /** Shows the printer's status on the screen while the screen is still open. */
    private static SimpleKPPCommandCallback statusCallback(MPrintHubSizeSelectionActivity activity) {
        // The callback stays on the shared print-place object, so it keeps only a weak reference
        // and does not hold a closed screen in memory. If the screen has been collected, each
        // callback returns at once.
        final WeakReference<MPrintHubSizeSelectionActivity> ref = new WeakReference<MPrintHubSizeSelectionActivity>(activity);
        return new SimpleKPPCommandCallback() {
            @Override
            public void onGetPrinterStatusDone(final PrinterStatusInfo status) {
                final MPrintHubSizeSelectionActivity a = ref.get();
                if (a == null) return;
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        // isFinishing is checked inside the posted runnable, because the screen
                        // may close between posting and running.
                        if (!a.isFinishing()) a.vTxtPrinterStatus.setText(statusText(a, status));
                    }
                });
            }

            @Override
            public void onGetPrinterStatusFailed(final String errMsg) {
                final MPrintHubSizeSelectionActivity a = ref.get();
                if (a == null) return;
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!a.isFinishing()) a.vTxtPrinterStatus.setText(errMsg);
                    }
                });
            }
        };
    }

    /** The printer's state in words, with the paper left. */
    public static String statusText(android.content.Context context, PrinterStatusInfo status) {
        // The printer status's enum ordinal picks the word from the array, so the array order must
        // match the enum. The remaining and total counts then go into the format string after that
        // word.
        String state = context.getResources().getStringArray(R.array.PrintHub_printer_status)[status.getPrinterStatus().ordinal()];
        return context.getString(R.string.PrintHubSize_status, state, status.getPuCountRemain(), status.getPuCountTotal());
    }
}
