/*
 * Response carrying one KaUserAccountInfo alongside the codes and message inherited from
 * BaseResult; the field shares its name with its type.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;

public class GetAccountInfoResult extends BaseResult{

    private KaUserAccountInfo KaUserAccountInfo;

    public KaUserAccountInfo getKaUserAccountInfo() {
        return KaUserAccountInfo;
    }

    public void setKaUserAccountInfo(KaUserAccountInfo kaUserAccountInfo) {
        KaUserAccountInfo = kaUserAccountInfo;
    }
}
