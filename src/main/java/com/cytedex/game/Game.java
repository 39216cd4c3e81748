/*
 * Sets up the whole app. create() loads the art and the item catalog before it builds the profile,
 * because the profile looks up its saved ids in the catalog. It then puts the main screen and the
 * shop screen on one stage, and that stage receives all input. Each frame clears to black, then
 * acts and draws the stage. Static members give every screen the profile, dialogs and sounds
 * without needing a reference to the game.
 */
package com.cytedex.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.cytedex.framework.ui.dialog.DialogView;
import com.cytedex.framework.util.Callback;
import com.cytedex.game.model.Profile;
import com.cytedex.game.resources.Assets;
import com.cytedex.game.resources.Catalog;
import com.cytedex.game.view.MainScreen;
import com.cytedex.shop.ui.ShopScreen;

public class Game extends ApplicationAdapter {
    /**
     * These are the design size of the portrait layout; the FitViewport scales it to any window
     * and letterboxes the rest.
     */
    public static int width = 1080;
    public static int height = 1920;
    public static Profile profile;
    private static Stage stage;
    public MainScreen mainScreen;
    public ShopScreen shopScreen;

    @Override
    public void create() {
        Assets.load();
        Catalog.load();
        profile = new Profile();
        stage = new Stage(new FitViewport(width, height));
        mainScreen = new MainScreen(this, Assets.skin);
        shopScreen = new ShopScreen(this, Assets.skin);
        stage.addActor(mainScreen);
        stage.addActor(shopScreen);
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera, so the letterboxed design area stays in the middle of
        // the window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
        Assets.skin.dispose();
    }

    /** The title is the dialog's message; what the caller adds to the content goes below it. */
    public static DialogView createDialog(String title, Callback<Object> callback) {
        DialogView dialog = new DialogView("", Assets.skin, callback);
        dialog.pad(40);
        dialog.text(title);
        dialog.getContentTable().row();
        return dialog;
    }

    public static void showDialog(DialogView dialog) {
        dialog.show(stage);
    }

    public static void playSound(Sound sound) {
        sound.play();
    }
}
