/*
 * Response holding a KAProfileSummary in a field named result, reached through accessors named for
 * the profile summary instead.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KAProfileSummary;

public class GetProfileSummaryResult extends BaseResult {
    private KAProfileSummary result;

    public KAProfileSummary getProfileSummary() {
        return result;
    }

    public void setProfileSummary(KAProfileSummary profileSummary) {
        this.result = profileSummary;
    }
}
