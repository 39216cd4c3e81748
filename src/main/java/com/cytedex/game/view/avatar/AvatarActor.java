package com.cytedex.game.view.avatar;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.cytedex.game.data.items.Item;
import com.cytedex.game.model.Outfit;

/** Draws the body skin and the worn pieces as layers, each at a fixed spot for its slot. */
public class AvatarActor extends Group {
    public Outfit outfit;
    public final Skin skin;

    public AvatarActor(Outfit outfit, boolean preview, Skin skin) {
        this.outfit = outfit;
        this.skin = skin;
        // A preview only shows; touches go to what lies beneath it.
        if (preview) setTouchable(Touchable.disabled);
        setSize(200, 520);
        setOrigin(Align.bottom);
        refresh();
    }

    public void refresh() {
        clearChildren();
        layer(outfit.bodySkin, 0, 0);
        layer(outfit.clothes.dress, 0, 60);
        layer(outfit.clothes.neck, 40, 300);
        layer(outfit.clothes.eye, 30, 380);
        layer(outfit.clothes.head, 0, 440);
    }

    /** Shows the profile's body skin and current outfit. */
    public void updateOutfit() {
        outfit = new Outfit();
        refresh();
    }

    private void layer(Item item, float x, float y) {
        if (item == null) return;
        Image image = new Image(skin.getDrawable(item.id));
        image.setPosition(x, y);
        addActor(image);
    }
}
