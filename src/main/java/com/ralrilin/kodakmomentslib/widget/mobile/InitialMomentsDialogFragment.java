/*
 * Shows the first-run onboarding dialog with sign up, learn more, connect to kiosk, log in and not
 * now choices. onCreateDialog builds the styled Dialog that the click handlers later dismiss.
 * onCreateView inflates the content, resolves the kiosk listener, decides whether the kiosk option
 * applies and then wires the views. Every choice dismisses the dialog and records a Localytics
 * event. Sign up and log in both open MSignUpActivity, learn more opens MLearnMoreActivity, and
 * connect to kiosk passes control to the ConnectKioskListener.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.learnmore.MLearnMoreActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.interfaces.social.ConnectKioskListener;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

public class InitialMomentsDialogFragment extends DialogFragment {
    private RelativeLayout signUp;
    private RelativeLayout learnMore;
    private RelativeLayout connectKiosk;
    private TextView login;
    private TextView notNow;
    private Context mContext;
    private Dialog dialog;
    /**
     * Set to true only when the application's country info reports kiosks. It both hides the kiosk
     * row and guards the kiosk click.
     */
    private boolean supportConnectFlow = false;
    private ConnectKioskListener connectKioskListener;

    /**
     * A listener passed here is lost if the framework recreates the fragment through the
     * no-argument constructor; the lookup in onCreateView then supplies one.
     */
    public InitialMomentsDialogFragment(ConnectKioskListener connectKioskListener) {
        this.connectKioskListener = connectKioskListener;
    }

    /**
     * Used by the framework when the fragment is recreated. The listener is then taken from the
     * parent fragment or the activity when either implements it.
     */
    public InitialMomentsDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_initial_moment, container);
        mContext = getContext();
        // A listener is looked up only when none was passed in, and the parent fragment is
        // preferred over the activity. If neither implements ConnectKioskListener, the listener
        // stays null and a kiosk click only dismisses the dialog.
        if (connectKioskListener == null) {
            if (getParentFragment() instanceof ConnectKioskListener) {
                connectKioskListener = (ConnectKioskListener) getParentFragment();
            } else if (getActivity() instanceof ConnectKioskListener) {
                connectKioskListener = (ConnectKioskListener) getActivity();
            }
        }
        // Missing country info is treated the same as a country without kiosks.
        CountryInfo countryInfo =KM2Application.getInstance().getCountryInfo();
        if(countryInfo !=null && countryInfo.hasKiosks()) {
            supportConnectFlow = true;
        }
        // getViews must run after the kiosk check, because it hides the kiosk row based on
        // supportConnectFlow.
        getViews(v);
        setEvent();
        return v;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Kept in a field because every click handler dismisses this dialog. DialogFragment
        // creates the dialog before onCreateView runs, so the field is set by the time the views
        // are wired.
        dialog = new Dialog(getActivity(), R.style.AlertDialogGeneral);
        return dialog;
    }

    private void getViews(View view) {
        signUp = (RelativeLayout) view.findViewById(R.id.realLy_initial_signUp);
        learnMore = (RelativeLayout) view.findViewById(R.id.realLy_initial_learnMore);
        connectKiosk = (RelativeLayout) view.findViewById(R.id.realLy_initial_connect);
        notNow = (TextView) view.findViewById(R.id.txt_notNow_initialMoment);
        login = (TextView) view.findViewById(R.id.txt_login_initialMoment);

        if(!supportConnectFlow) {
            connectKiosk.setVisibility(View.GONE);
        }

    }

    private void setEvent() {

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(mContext,MSignUpActivity.class);
                startActivity(i);

                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(),"Onboard Sign Up");
            }
        });

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MLearnMoreActivity.class);
                startActivity(i);
                dialog.dismiss();

                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(),"Onboard Learn More");
            }
        });

        connectKiosk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // supportConnectFlow is checked again even though the row is hidden without it.
                // The callback is skipped when no listener was found, but the dialog is still
                // dismissed.
                if(supportConnectFlow && connectKioskListener != null) {
                    connectKioskListener.onConnectKioskClick();
                }
                dialog.dismiss();

                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(),"Onboard Connect to Kiosk");
            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(),"Onboard Not Now");
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(mContext,MSignUpActivity.class);
                // This extra is the only difference from the sign-up intent.
                i.putExtra("is login", true);
                startActivity(i);
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(),"Onboard Login");
            }
        });
    }

}
