/*
 * Gson type token: getType on an instance gives PanelEntity, captured from this subclass's generic
 * superclass when super() runs.
 */
package com.obvilor.infestion.mod;

import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.model.PanelEntity;

/**
 * Captures PanelEntity as the type argument. The task reference is stored but not read in this
 * class.
 */
class ConfigTypeToken extends TypeToken<PanelEntity> {
    final LoadingActivity.ConfigFetchTask task;

    ConfigTypeToken(LoadingActivity.ConfigFetchTask task) {
        super();
        this.task = task;
    }
}
