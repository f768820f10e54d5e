/*
 * Gson type token whose getType yields PanelEntity, captured through the generic superclass of
 * this subclass; each instance also keeps the InstallActivity it was built with.
 */
package com.obvilor.infestion.mod;

import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.model.PanelEntity;

class InstallActivityTypeToken extends TypeToken<PanelEntity> {
    final InstallActivity installActivity;

    InstallActivityTypeToken(InstallActivity installActivity) {
        super();
        this.installActivity = installActivity;
    }
}
