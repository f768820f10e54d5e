package com.obvilor.infestion.mod;

import com.obvilor.infestion.mod.model.PanelEntity;

/**
 * Captures PanelEntity as the type argument. The InstallActivity reference is stored but not read
 * in this class.
 */
class InstallActivityTypeToken extends com.google.gson.reflect.TypeToken<PanelEntity> {
    final InstallActivity installActivity;

    InstallActivityTypeToken(InstallActivity installActivity) {
        super();
        this.installActivity = installActivity;
    }
}
