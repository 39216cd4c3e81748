/*
 * Keeps the catalog in two static lists that load() fills once. Lookups scan these lists in order
 * and return the shared instances, so callers can compare items by reference.
 */
package com.cytedex.game.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cytedex.game.Game;
import com.cytedex.game.data.items.BodySkin;
import com.cytedex.game.data.items.Clothing;
import com.cytedex.game.data.items.Item;

/** The body skins and clothing on sale, read from catalog.json. */
public class Catalog {
    public static Array<BodySkin> bodies;
    private static Array<Clothing> clothes;

    @SuppressWarnings("unchecked")
    public static void load() {
        Json json = new Json();
        JsonValue root = new JsonReader().parse(Gdx.files.internal("catalog.json"));
        // Passing the raw Array.class together with an element type lets Json build a BodySkin
        // from each entry.
        bodies = json.readValue(Array.class, BodySkin.class, root.get("bodies"));
        clothes = json.readValue(Array.class, Clothing.class, root.get("clothes"));
    }

    public static Array<Clothing> items(Clothing.Category category, boolean onlyMine) {
        Array<Clothing> items = new Array<>();
        for (Clothing item : clothes)
            if (item.category == category && (!onlyMine || Game.profile.owns(item))) items.add(item);
        return items;
    }

    public static Item get(String id) {
        for (Item item : bodies) if (item.id.equals(id)) return item;
        for (Item item : clothes) if (item.id.equals(id)) return item;
        // Returns null when no body or piece has the id.
        return null;
    }
}
