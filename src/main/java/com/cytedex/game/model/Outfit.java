package com.cytedex.game.model;

import com.cytedex.game.Game;
import com.cytedex.game.data.items.BodySkin;

/** A look: a body skin and the worn clothes, starting from the profile's current one. */
public class Outfit {
    public BodySkin bodySkin = Game.profile.bodySkin;
    public Clothes clothes = new Clothes();

    public Outfit() {
        clothes.set(Game.profile.currentOutfit());
    }
}
