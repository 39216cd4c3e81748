/*
 * Shows the items of one list as images in a row, four per page, one page at a time. setItems()
 * swaps the list and goes back to page 0, and the arrow methods move between pages. Each image
 * click hands its item to the listener, which decides what picking means.
 */
package com.cytedex.shop.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.cytedex.game.data.items.Item;
import com.cytedex.game.resources.Catalog;
import com.cytedex.game.view.avatar.AvatarActor;

/** One page of item images in the shop's item box; a clicked one goes to the listener. */
public class ItemList extends Table {
    public interface SelectionListener {
        void onItemSelected(Item item);
    }

    private static final int pageSize = 4;
    private final AvatarActor avatar;
    private final SelectionListener listener;
    /**
     * The list is empty until setItems() is called, so paging before then shows nothing.
     */
    private Array<? extends Item> items = new Array<>();
    private int page;

    public ItemList(float width, float height, AvatarActor avatar, SelectionListener listener) {
        setSize(width, height);
        this.avatar = avatar;
        this.listener = listener;
    }

    public void setItems(Array<? extends Item> items) {
        this.items = items;
        page = 0;
        showPage();
    }

    public void showBodies() {
        setItems(Catalog.bodies);
    }

    public void previousPage() {
        if (page > 0) page--;
        showPage();
    }

    public void nextPage() {
        // Moves on only if the next page has an item. With 6 items, page 0 holds items 0 to 3 and
        // page 1 holds items 4 and 5; from page 1, (1 + 1) * 4 = 8 is not below 6, so page 1 stays
        // the last page.
        if ((page + 1) * pageSize < items.size) page++;
        showPage();
    }

    private void showPage() {
        // Rebuilds the row on each call, so the old images and their listeners are removed.
        clearChildren();
        for (int i = page * pageSize; i < Math.min(items.size, (page + 1) * pageSize); i++) {
            final Item item = items.get(i);
            // The images are the ones the avatar wears, from its skin.
            Image image = new Image(avatar.skin.getDrawable(item.id), Scaling.fit);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onItemSelected(item);
                }
            });
            add(image).size(200).pad(10);
        }
    }
}
