/*
 * Runs the full-screen shop, where the player picks a category, browses items, tries clothing on a
 * preview avatar, buys with coins, watches a rewarded video for free coins and picks the outfit
 * slot to edit. The constructor builds five stacked sections and leaves the screen hidden. open()
 * resets the session state and fades in, and saveAndClose() stores the result and fades out. Two
 * outfits are kept apart: the session outfit holds what the player has kept this visit, and the
 * preview avatar's outfit adds unbought try-ons on top of it. Category clicks, a slot change and
 * closing all copy the session outfit back onto the preview, which drops those try-ons.
 */
package com.cytedex.shop.ui;

import com.appodeal.gdx.GdxAppodeal;
import com.appodeal.gdx.callbacks.GdxRewardedVideoCallback;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.ui.dialog.DialogView;
import com.cytedex.framework.util.Callback;
import com.cytedex.game.Game;
import com.cytedex.game.GameConfig;
import com.cytedex.game.data.items.BodySkin;
import com.cytedex.game.data.items.Clothing;
import com.cytedex.game.data.items.Item;
import com.cytedex.game.model.Outfit;
import com.cytedex.game.resources.Assets;
import com.cytedex.game.resources.Catalog;
import com.cytedex.game.view.avatar.AvatarActor;

public class ShopScreen extends Table {
    private TextButton freeCoinsButton;
    private Table categoryTable;
    private ButtonGroup<ImageButton> categoryGroup;
    private ImageButton bodyButton;
    private ImageButton dressButton;
    private ImageButton headButton;
    private ImageButton eyeButton;
    private ImageButton neckButton;
    private Table itemBoxTable;
    private ItemList itemList;
    private Array<Image> itemImages;
    private ImageButton arrowLeftButton;
    private ImageButton arrowRightButton;
    private Table rightTable;
    private ButtonGroup<TextButton> outfitGroup;
    private Label nameLabel;
    private Group dresserGroup;
    private Image dresserImage;
    private Table buyTable;
    private Image coinIcon;
    private Label priceLabel;
    private ImageButton buyButton;
    private Table footerTable;
    private ImageButton backButton;
    private CheckBox onlyMineCheckBox;
    /**
     * Null stands for the body-skin list. Any other value is a clothing category, which
     * refreshItems hands to Catalog.items.
     */
    private Clothing.Category selectedCategory;
    private Item selectedItem;
    /**
     * Set only by open() and called by saveAndClose(), so open() must run before the screen can be
     * closed.
     */
    private Callback<Outfit> callback;
    /**
     * Session outfit: it changes only when an owned item is selected, an item is bought or a body
     * skin is picked, never on a plain try-on.
     */
    public Outfit outfit;
    private Skin skin;
    /**
     * Built before the sections because the item list and the dresser both take this same actor.
     * Its outfit is the session outfit plus any try-ons.
     */
    private AvatarActor avatarPreview;
    private final Game game;
    private Table topTable;
    private Image logoImage;
    private Image coinAnimImage;
    private Label coinsLabel;

    /**
     * Builds the sections top to bottom in the order they are added as rows. resetLabels runs last
     * because it needs priceLabel, nameLabel and buyTable, which only the section builders create.
     */
    public ShopScreen(Game game, Skin skin) {
        super(skin);
        this.game = game;
        this.skin = skin;
        setBackground("shop-content");
        setSize(Game.width, Game.height);
        avatarPreview = new AvatarActor(new Outfit(), true, skin);

        buildTopSection();
        buildCategorySection();
        buildItemSection();
        buildOutfitSection();
        buildFooterSection();

        // An empty growing cell below the footer takes up any height the sections leave unused.
        add().grow();

        // Stays hidden until open() makes it visible and fades it in.
        setVisible(false);
        resetLabels();
    }

    private void resetLabels() {
        priceLabel.setText("");
        nameLabel.setText("");
        buyTable.setVisible(false);
    }

    /**
     * Reads the coin count fresh on each open, since coins may have changed while the shop was
     * closed.
     */
    public void open(Callback<Outfit> callback) {
        this.callback = callback;
        coinsLabel.setText("" + Game.profile.coins.get());
        // Alpha is set to zero first so the fade-in at the end starts from fully transparent, even
        // if a fade-out left it part way.
        getColor().a = 0;
        setVisible(true);
        this.outfit = new Outfit();
        avatarPreview.refresh();
        // Calling setChecked fires a change event, not a click, so CategoryListener does not run
        // here. That is why the category is cleared by hand to match the body button.
        selectedCategory = null;
        bodyButton.setChecked(true);
        refreshItems();
        resetLabels();
        addAction(Actions.fadeIn(0.2f));
    }

    /**
     * Forces full opacity and visibility first, so the fade always starts from a solid screen.
     */
    private void fadeOut() {
        getColor().a = 1f;
        setVisible(true);
        // The visible(false) step runs after the fade, so a hidden shop stops drawing and stops
        // taking input.
        addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));
    }

    private void buildTopSection() {
        topTable = new Table(skin);
        topTable.setBackground("shop-top");
        logoImage = new Image(skin.getDrawable("shop-logo"));
        coinAnimImage = new Image(Assets.coinAnimation.getKeyFrames()[0]);
        coinsLabel = new Label("" + Game.profile.coins.get(), skin);
        freeCoinsButton = new TextButton("Free\ncoins!", skin);
        freeCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens a dialog with two stacked buttons, one to watch a video and one to close.
                DialogView dialog = Game.createDialog("Get More Coins", new Callback<Object>() {

                    @Override
                    public void onResult(Object value, Throwable error) {
                    }
                });
                TextButton watchVideoButton = new TextButton("Watch a Video for\n50 free coins!", skin);
                watchVideoButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // If no rewarded video is loaded, the player gets a notice, and no loading
                        // dialog or callback is set up.
                        if (!GdxAppodeal.getInstance().isLoaded(128)) {
                            DialogView dialog = Game.createDialog("No videos to watch.\nTry again later :(", new Callback<Object>() {

                                @Override
                                public void onResult(Object value, Throwable error) {
                                }
                            });
                            dialog.button("ok", false).key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).key(Input.Keys.BACK, false);
                            Game.showDialog(dialog);
                            return;
                        }

                        // Final so the callback below can hide it. It stays open until one of the
                        // failed, finished or closed-early handlers hides it.
                        final DialogView loading = Game.createDialog("Please wait...", new Callback<Object>() {
                            @Override
                            public void onResult(Object value, Throwable error) {
                            }
                        });
                        Game.showDialog(loading);

                        // The callback is registered before show(), so none of its events can come
                        // before the handler is in place.
                        GdxAppodeal.getInstance().setRewardedVideoCallback(new GdxRewardedVideoCallback() {
                            @Override
                            public void onRewardedVideoLoaded() {
                            }

                            @Override
                            public void onRewardedVideoFailedToLoad() {
                                // The callback is cleared in each ending branch. This stops it,
                                // and the loading dialog it holds, from reacting to a later video.
                                GdxAppodeal.getInstance().setRewardedVideoCallback(null);
                                loading.hide();
                                DialogView dialog = Game.createDialog("No videos to watch.\nTry again later :(", new Callback<Object>() {

                                    @Override
                                    public void onResult(Object value, Throwable error) {
                                    }
                                });
                                dialog.button("ok", false).key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).key(Input.Keys.BACK, false);
                                Game.showDialog(dialog);
                            }

                            @Override
                            public void onRewardedVideoShown() {
                            }

                            @Override
                            public void onRewardedVideoFinished(int amount, String name) {
                                GdxAppodeal.getInstance().setRewardedVideoCallback(null);
                                loading.hide();
                                // The reward is fixed at 50, whatever amount the network reports,
                                // and it is saved at once so it survives a crash.
                                Game.profile.coins.add(50);
                                Game.profile.save();
                                DialogView dialog = Game.createDialog("50 Coins earned!", new Callback<Object>() {

                                    @Override
                                    public void onResult(Object value, Throwable error) {
                                    }
                                });
                                dialog.button("ok", false);
                                Game.showDialog(dialog);
                                // The coins label is not tied to the profile, so each change to
                                // the coin count must refresh it by hand, as this line does.
                                coinsLabel.setText("" + Game.profile.coins.get());
                            }

                            @Override
                            public void onRewardedVideoClosed(boolean finished) {
                                // Closed before the end: no reward comes, so the wait ends here.
                                if (!finished) {
                                    GdxAppodeal.getInstance().setRewardedVideoCallback(null);
                                    loading.hide();
                                }
                            }
                        });
                        GdxAppodeal.getInstance().show(128);
                    }
                });
                TextButton closeButton = new TextButton("Close", skin);
                closeButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        dialog.hide();
                    }
                });
                dialog.getButtonTable().add(watchVideoButton).row();
                dialog.getButtonTable().add(closeButton).row();
                Game.showDialog(dialog);
            }
        });
        topTable.defaults().pad(10);
        topTable.add(logoImage).expandX().left();
        topTable.add(coinsLabel);
        topTable.add(coinAnimImage);
        topTable.add(freeCoinsButton);
        add(topTable).growX().height(180).row();
    }

    private void buildCategorySection() {
        categoryTable = new Table(skin);
        bodyButton = new ImageButton(skin, "body-button");
        bodyButton.addListener(new CategoryListener(null));
        dressButton = new ImageButton(skin, "dress-button");
        dressButton.addListener(new CategoryListener(Clothing.Category.Dress));
        headButton = new ImageButton(skin, "head-button");
        headButton.addListener(new CategoryListener(Clothing.Category.Head));
        eyeButton = new ImageButton(skin, "eye-button");
        eyeButton.addListener(new CategoryListener(Clothing.Category.Eye));
        neckButton = new ImageButton(skin, "neck-button");
        neckButton.addListener(new CategoryListener(Clothing.Category.Neck));
        // The group holds the five buttons in the same order as the table below.
        categoryGroup = new ButtonGroup<>(bodyButton, dressButton, headButton, eyeButton, neckButton);
        // Min and max of 1 keep exactly one category button checked once open() has checked the
        // body button, which matches a null category.
        categoryGroup.setMinCheckCount(1);
        categoryGroup.setMaxCheckCount(1);

        categoryTable.defaults().pad(25, 7, 25, 7);
        categoryTable.add(bodyButton);
        categoryTable.add(dressButton);
        categoryTable.add(headButton);
        categoryTable.add(eyeButton);
        categoryTable.add(neckButton);
        add(categoryTable).row();
    }

    private void buildItemSection() {
        itemBoxTable = new Table(skin);
        itemBoxTable.setBackground("item-box");
        itemBoxTable.setSize(1080, 354);
        // selectionListener is a field with an initializer, and Java runs those before the
        // constructor body. It is therefore already set when this builder runs.
        itemList = new ItemList(itemBoxTable.getWidth(), itemBoxTable.getHeight(), avatarPreview, selectionListener);
        itemImages = new Array<>();
        arrowLeftButton = new ImageButton(skin.get("item-box-arrow-left", ImageButton.ImageButtonStyle.class));
        // The new table sits at y 0, so its centre is 354 / 2 = 177. The left arrow's left edge
        // goes at x 20 and the right arrow's right edge at 1080 − 20 = 1060, both centred at y
        // 177.
        arrowLeftButton.setPosition(20, itemBoxTable.getY(Align.center), Align.left);
        arrowLeftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                itemList.previousPage();
            }
        });
        arrowRightButton = new ImageButton(skin.get("item-box-arrow-right", ImageButton.ImageButtonStyle.class));
        arrowRightButton.setPosition(itemBoxTable.getWidth() - 20, itemBoxTable.getY(Align.center), Align.right);
        arrowRightButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                itemList.nextPage();
            }
        });
        // The list fills the whole box. The arrows are added as plain actors, not cells, so they
        // lie on top of the list at their fixed positions.
        itemBoxTable.add(itemList).size(itemBoxTable.getWidth(), itemBoxTable.getHeight());
        itemBoxTable.addActor(arrowLeftButton);
        itemBoxTable.addActor(arrowRightButton);
        add(itemBoxTable).size(1080, 354).row();
    }

    private void buildOutfitSection() {
        rightTable = new Table(skin);
        nameLabel = new Label("", skin, "shop-pink");
        Table topOutfitTable = new Table();
        outfitGroup = new ButtonGroup<>();
        // One button per outfit slot, labelled from 1. For example, three slots give buttons 1, 2
        // and 3 for indexes 0 to 2.
        for (int i = 0; i < GameConfig.outfitCount; i++) {
            TextButton button = new TextButton((i + 1) + "", skin, "outfit");
            // Only the button for the profile's current slot starts checked. Min and max of 1
            // below keep exactly one checked after that.
            if (i == Game.profile.outfitIndex) button.setChecked(true);
            final int index = i;
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The order matters. The session outfit is stored into the current slot before
                    // outfitIndex changes, since storing after the change would overwrite the
                    // newly chosen slot.
                    removeUnownedItems(outfit);
                    Game.profile.currentOutfit().set(outfit.clothes);
                    Game.profile.outfitIndex = index;
                    // The session outfit and the preview start from the chosen slot's stored
                    // outfit.
                    outfit = new Outfit();
                    avatarPreview.outfit = new Outfit();
                    avatarPreview.refresh();
                }
            });
            outfitGroup.add(button);
            topOutfitTable.add(button).pad(20);
        }
        outfitGroup.setMinCheckCount(1);
        outfitGroup.setMaxCheckCount(1);

        dresserImage = new Image(skin.getDrawable("dresser"));
        dresserGroup = new Group();
        dresserGroup.setSize(dresserImage.getWidth(), dresserImage.getHeight());
        dresserGroup.addActor(dresserImage);
        // The slot buttons sit centred across the dresser, placed down from its top by the table's
        // height plus 74.
        topOutfitTable.setPosition(dresserImage.getWidth() / 2, dresserImage.getHeight() - topOutfitTable.getHeight() - 74, Align.center);
        dresserGroup.addActor(topOutfitTable);
        avatarPreview.setScale(1.3f);
        // The preview is anchored by its bottom centre, halfway across the dresser and 50 up. Each
        // later refresh re-applies this same anchor.
        avatarPreview.setPosition(dresserGroup.getWidth() / 2, 50, Align.bottom);
        dresserGroup.addActor(avatarPreview);
        coinIcon = new Image(Assets.coinAnimation.getKeyFrames()[0]);
        priceLabel = new Label("", skin, "shop-price-pink");
        buyButton = new ImageButton(skin, "shop-buy");
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The buy row is shown only by the Clothing branch of the selection listener, and
                // resetLabels hides it on each category change. So this runs with a clothing item
                // selected.
                Purchases.purchase(selectedItem, new Purchases.PurchaseListener() {
                    @Override
                    public void onPurchase(Purchases.PurchaseResult result) {
                        switch (result) {
                            case NotEnoughMoney:
                                DialogView dialog = Game.createDialog("Not enough coins", new Callback<Object>() {

                                    @Override
                                    public void onResult(Object value, Throwable error) {
                                    }
                                });
                                // The shortfall is the price minus the current coins. For example,
                                // a price of 120 with 80 coins reads "Collect 40 more coins".
                                Label label = new Label("Collect " + (selectedItem.price - Game.profile.coins.get()) + " more coins to buy " + selectedItem.name, skin);
                                label.setWrap(true);
                                dialog.getContentTable().add(label).grow();
                                dialog.button("ok", false).key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).key(Input.Keys.BACK, false);
                                Game.showDialog(dialog);
                                break;
                            // Success has no break, so after updating the coins label and playing
                            // the sound it also runs the AlreadyPurchased steps. Both cases then
                            // wear the item.
                            case Success:
                                coinsLabel.setText("" + Game.profile.coins.get());
                                Game.playSound(Assets.purchaseSound);
                            case AlreadyPurchased:
                                // Only a bought or already owned item reaches the session outfit.
                                // It is then copied to the preview, and the buy row is hidden
                                // since there is nothing left to buy.
                                outfit.clothes.wear((Clothing) selectedItem);
                                setPreviewOutfit(outfit);
                                buyTable.setVisible(false);
                                break;
                        }
                    }
                });
            }
        });
        buyTable = new Table(skin);
        buyTable.defaults().pad(10);
        buyTable.add(coinIcon);
        buyTable.add(priceLabel);
        buyTable.add(buyButton);

        rightTable.add(nameLabel).row();
        rightTable.add(dresserGroup).row();
        rightTable.add(buyTable).row();
        add(rightTable).grow().row();
    }

    /**
     * Replaces the preview's body skin and clothes with those of the given outfit. Any try-on on
     * the preview is lost.
     */
    private void setPreviewOutfit(Outfit outfit) {
        // Copied, so a later try-on on the preview leaves the session outfit as it is.
        avatarPreview.outfit.bodySkin = outfit.bodySkin;
        avatarPreview.outfit.clothes.set(outfit.clothes);
        avatarPreview.refresh();
        // The anchor is set again after refresh, using the same bottom-centre point as
        // buildOutfitSection.
        avatarPreview.setPosition(dresserGroup.getWidth() / 2, 50, Align.bottom);
    }

    private void buildFooterSection() {
        footerTable = new Table(skin);
        footerTable.setBackground("shop-bottom");
        backButton = new ImageButton(skin, "footer-back");
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                saveAndClose();
            }
        });
        // When checked, clothing lists show only owned items. The body list ignores this flag.
        onlyMineCheckBox = new CheckBox("  only show my items", skin, "shop");
        onlyMineCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Re-queries the list at once, keeping the current category.
                refreshItems();
            }
        });
        footerTable.defaults().pad(10);
        footerTable.add(backButton).growX();
        footerTable.add(onlyMineCheckBox);
        footerTable.add().growX();
        add(footerTable).growX().height(160).row();
    }

    /**
     * Public so other code can close the shop too, but it needs open() to have set the callback
     * first.
     */
    public void saveAndClose() {
        // Try-ons are dropped by putting the session outfit back on the preview, so a piece worn
        // before a try-on is kept. The preview outfit is then stored.
        setPreviewOutfit(outfit);
        Outfit currentOutfit = avatarPreview.outfit;
        // Stripped here as well, so an item that is worn but not owned never reaches the profile.
        removeUnownedItems(currentOutfit);
        Game.profile.bodySkin = currentOutfit.bodySkin;
        Game.profile.currentOutfit().set(currentOutfit.clothes);
        Game.profile.save();
        // The callback gets the outfit before the main screen updates the player and learns the
        // shop has closed. The fade-out starts last.
        callback.onResult(currentOutfit, null);
        game.mainScreen.player.updateOutfit();
        game.mainScreen.onShopClosed();
        fadeOut();
    }

    /**
     * Clears, in place, each of the four clothing slots whose item the profile does not own. Empty
     * slots are skipped, and the body skin is never checked.
     */
    private void removeUnownedItems(Outfit outfit) {
        if (outfit.clothes.dress != null && !Game.profile.ownsId(outfit.clothes.dress.id))
            outfit.clothes.dress = null;
        if (outfit.clothes.head != null && !Game.profile.ownsId(outfit.clothes.head.id))
            outfit.clothes.head = null;
        if (outfit.clothes.eye != null && !Game.profile.ownsId(outfit.clothes.eye.id))
            outfit.clothes.eye = null;
        if (outfit.clothes.neck != null && !Game.profile.ownsId(outfit.clothes.neck.id))
            outfit.clothes.neck = null;
    }
    /**
     * One listener per category button. Null is used for the body button.
     */
    class CategoryListener extends ClickListener {
        private final Clothing.Category category;

        public CategoryListener(Clothing.Category category) {
            this.category = category;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            selectedCategory = category;
            refreshItems();
            resetLabels();
            // Switching category puts the session outfit back on the preview, which drops a try-on
            // from the previous list.
            setPreviewOutfit(outfit);
        }
    }

    /**
     * Null shows the body-skin list. Otherwise the list gets the catalog items of the category,
     * filtered by the only-mine checkbox.
     */
    private void refreshItems() {
        if (selectedCategory != null) {
            itemList.setItems(Catalog.items(selectedCategory, onlyMineCheckBox.isChecked()));
        } else {
            itemList.showBodies();
        }
    }

    /**
     * Called by ItemList when an item is picked. It branches on item type, then on whether the
     * item is worn and whether it is owned.
     */
    private ItemList.SelectionListener selectionListener = new ItemList.SelectionListener() {
        @Override
        public void onItemSelected(Item item) {
            Game.playSound(Assets.selectSound);
            selectedItem = item;
            if (item instanceof Clothing) {
                Clothing clothing = (Clothing)item;
                boolean owned = Game.profile.owns(item);
                // The check is made against the preview, so an item already being tried on counts
                // as worn and is not put on a second time.
                boolean wearing = avatarPreview.outfit.clothes.isWearing(clothing);
                nameLabel.setText(item.name);
                priceLabel.setText(String.valueOf(item.price));
                // For a worn item the name and price are still shown, but the buy row is hidden.
                if (wearing) {
                    buyTable.setVisible(false);
                } else {
                    if (owned) {
                        // An owned item goes straight into the session outfit, with no purchase
                        // step.
                        updatePreviewWithItem();
                        buyTable.setVisible(false);
                    } else {
                        // The buy row stays visible until a purchase, a category change or the
                        // selection of a worn or owned item hides it.
                        buyTable.setVisible(true);
                        // try the item on the preview before it is bought
                        avatarPreview.outfit.clothes.wear(clothing);
                    }
                }
            } else {
                // Body skins are applied to the preview and the session outfit and saved to the
                // profile at once, with no price or ownership step.
                BodySkin bodySkin = (BodySkin)item;
                avatarPreview.outfit.bodySkin = bodySkin;
                outfit.bodySkin = bodySkin;
                Game.profile.bodySkin = bodySkin;
                Game.profile.save();
            }
            // Refreshed and re-anchored for every branch, both clothing and body skin.
            avatarPreview.refresh();
            avatarPreview.setPosition(dresserGroup.getWidth() / 2, 50, Align.bottom);
        }
    };

    /**
     * Wears the selected clothing on the session outfit and then copies all of its clothes onto
     * the preview. This replaces any earlier unbought try-on. The caller must make sure
     * selectedItem is a Clothing.
     */
    private void updatePreviewWithItem() {
        outfit.clothes.wear((Clothing) selectedItem);
        avatarPreview.outfit.clothes.set(outfit.clothes);
        avatarPreview.refresh();
        avatarPreview.setPosition(dresserGroup.getWidth() / 2, 50, Align.bottom);
    }
}
