/*
 * Fills the stage with the player's avatar above a Shop button. Clicking the button hides it and
 * opens the shop screen, and onShopClosed() shows the button again once the shop closes.
 */
package com.cytedex.game.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cytedex.framework.util.Callback;
import com.cytedex.game.Game;
import com.cytedex.game.model.Outfit;
import com.cytedex.game.view.avatar.AvatarActor;

/** The player's avatar and the button that opens the shop. */
public class MainScreen extends Table {
    public AvatarActor player;
    private final TextButton shopButton;

    public MainScreen(final Game game, Skin skin) {
        setFillParent(true);
        // The avatar is not a preview, so it keeps touch input; its Outfit copies the profile's
        // current look, so Game.profile must be loaded before this line.
        player = new AvatarActor(new Outfit(), false, skin);
        shopButton = new TextButton("Shop", skin);
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hidden while the shop is open, since clicks pass through the shop's empty space.
                shopButton.setVisible(false);
                // The shop's result callback does nothing here.
                game.shopScreen.open(new Callback<Outfit>() {
                    @Override
                    public void onResult(Outfit outfit, Throwable error) {
                    }
                });
            }
        });
        add(player).row();
        add(shopButton).pad(60);
    }

    public void onShopClosed() {
        shopButton.setVisible(true);
    }
}
