/*
 * Checks ownership before price, so an owned item never costs coins. A sale takes the price, marks
 * the item owned and saves the profile before it tells the listener.
 */
package com.cytedex.shop.ui;

import com.cytedex.game.Game;
import com.cytedex.game.data.items.Item;

/** Buys items with the profile's coins. */
public class Purchases {
    public enum PurchaseResult { Success, NotEnoughMoney, AlreadyPurchased }

    public interface PurchaseListener {
        void onPurchase(PurchaseResult result);
    }

    public static void purchase(Item item, PurchaseListener listener) {
        if (Game.profile.owns(item)) {
            listener.onPurchase(PurchaseResult.AlreadyPurchased);
        } else if (Game.profile.coins.get() < item.price) {
            listener.onPurchase(PurchaseResult.NotEnoughMoney);
        } else {
            Game.profile.coins.add(-item.price);
            Game.profile.own(item);
            Game.profile.save();
            listener.onPurchase(PurchaseResult.Success);
        }
    }
}
