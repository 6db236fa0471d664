/*
 * Holds the list of payment providers from a reply, with a setter so the list can be filled or
 * replaced after creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.payment.PaymentProviderApiModel;

import java.util.List;

public class PaymentProvidersResponse {
    private List<PaymentProviderApiModel> paymentProviders;

    public List<PaymentProviderApiModel> getPaymentProviders() {
        return paymentProviders;
    }

    public void setPaymentProviders(List<PaymentProviderApiModel> paymentProviders) {
        this.paymentProviders = paymentProviders;
    }
}
