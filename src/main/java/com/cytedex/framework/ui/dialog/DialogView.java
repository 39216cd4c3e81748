package com.cytedex.framework.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.cytedex.framework.util.Callback;

/** A Dialog that hands the object of the pressed button or key to its callback. */
public class DialogView extends Dialog {
    private final Callback<Object> callback;

    public DialogView(String title, Skin skin, Callback<Object> callback) {
        super(title, skin);
        this.callback = callback;
    }

    @Override
    protected void result(Object object) {
        callback.onResult(object, null);
    }
}
