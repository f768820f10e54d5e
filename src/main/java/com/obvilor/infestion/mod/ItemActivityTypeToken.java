/*
 * Gson type token: its getType gives PanelEntity, read from the generic superclass of this
 * subclass.
 */
package com.obvilor.infestion.mod;

import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.model.PanelEntity;

/**
 * Captures PanelEntity as the type argument. The ItemActivity reference is stored but not read
 * in this class.
 */
class ItemActivityTypeToken extends TypeToken<PanelEntity> {
    final ItemActivity itemActivity;

    ItemActivityTypeToken(ItemActivity itemActivity) {
        super();
        this.itemActivity = itemActivity;
    }
}
