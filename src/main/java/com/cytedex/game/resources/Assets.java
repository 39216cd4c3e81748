/*
 * Loads the shared UI skin, the coin animation and two sound effects into static fields once, from
 * Game.create().
 */
package com.cytedex.game.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
    public static Skin skin;
    public static Animation<TextureRegion> coinAnimation;
    public static Sound selectSound;
    public static Sound purchaseSound;

    /** The skin also loads skin.atlas, which holds all the art. */
    public static void load() {
        skin = new Skin(Gdx.files.internal("skin.json"));
        // Shows one frame per 0.1 seconds; getRegion gives a single region, so the animation has
        // one frame.
        coinAnimation = new Animation<>(0.1f, skin.getRegion("coin"));
        selectSound = Gdx.audio.newSound(Gdx.files.internal("select.wav"));
        purchaseSound = Gdx.audio.newSound(Gdx.files.internal("purchase.wav"));
    }
}
