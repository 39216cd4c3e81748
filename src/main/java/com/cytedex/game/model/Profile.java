/*
 * Loads and saves the player's coins, owned items, body skin and outfit slots through one libGDX
 * Preferences store. The constructor reads every value at once, and save() writes them all back
 * and flushes. Ownership is written by own() but is kept on disk by the next flush. Each outfit
 * slot is stored as one string of comma-separated piece ids.
 */
package com.cytedex.game.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.cytedex.game.GameConfig;
import com.cytedex.game.data.items.BodySkin;
import com.cytedex.game.data.items.Clothing;
import com.cytedex.game.data.items.Item;
import com.cytedex.game.resources.Catalog;

/** The player's saved state, kept in libGDX Preferences. Owned ids are kept there as owns.<id> keys. */
public class Profile {
    public static class Coins {
        private int value;

        public int get() {
            return value;
        }

        public void add(int amount) {
            value += amount;
        }
    }

    private final Preferences prefs = Gdx.app.getPreferences("dressup-profile");
    public final Coins coins = new Coins();
    public int outfitIndex;
    public BodySkin bodySkin;
    private final Clothes[] outfits = new Clothes[GameConfig.outfitCount];

    /** Loads the saved profile. A new one has no coins, owns nothing and wears the first body skin. */
    public Profile() {
        coins.add(prefs.getInteger("coins"));
        outfitIndex = prefs.getInteger("outfitIndex");
        // The default body is the catalog's first one, so Catalog.load() must run before a profile
        // is built.
        bodySkin = (BodySkin) Catalog.get(prefs.getString("bodySkin", Catalog.bodies.first().id));
        for (int i = 0; i < outfits.length; i++) {
            outfits[i] = new Clothes();
            // An empty slot is saved as an empty string, and splitting it gives one empty id, so
            // empty ids are skipped.
            for (String id : prefs.getString("outfit" + i).split(","))
                if (!id.isEmpty()) outfits[i].wear((Clothing) Catalog.get(id));
        }
    }

    public Clothes currentOutfit() {
        // outfitIndex must lie from 0 to GameConfig.outfitCount - 1, which is 0 to 2 here.
        return outfits[outfitIndex];
    }

    public boolean owns(Item item) {
        return ownsId(item.id);
    }

    public boolean ownsId(String id) {
        return prefs.getBoolean("owns." + id);
    }

    public void own(Item item) {
        prefs.putBoolean("owns." + item.id, true);
    }

    public void save() {
        prefs.putInteger("coins", coins.get());
        prefs.putInteger("outfitIndex", outfitIndex);
        prefs.putString("bodySkin", bodySkin.id);
        for (int i = 0; i < outfits.length; i++) {
            Clothes clothes = outfits[i];
            prefs.putString("outfit" + i, ids(clothes.dress, clothes.head, clothes.eye, clothes.neck));
        }
        prefs.flush();
    }

    private static String ids(Clothing... pieces) {
        String ids = "";
        // Each id gets a trailing comma; for example, a dress and a hat give dress-red,head-straw,
        // and split() in the constructor drops the trailing empty part.
        for (Clothing piece : pieces) if (piece != null) ids += piece.id + ",";
        return ids;
    }
}
