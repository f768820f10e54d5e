/*
 * Gson type token: as a subclass of TypeToken<PanelEntity>, its getType returns PanelEntity for
 * use with fromJson.
 */
package com.obvilor.infestion.mod;

import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.model.PanelEntity;

/**
 * Captures PanelEntity as the type argument. The MainActivity reference is stored but not read
 * in this class.
 */
class MainActivityTypeToken extends TypeToken<PanelEntity> {
    final MainActivity mainActivity;

    MainActivityTypeToken(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }
}
