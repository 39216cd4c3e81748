/*
 * Runs the real game on a headless backend with a mocked OpenGL. It drives the shop by calling
 * click listeners directly and reads private fields by reflection to check labels, the preview
 * avatar, the profile and what survives a restart. Each test starts from cleared Preferences and a
 * fresh Game, so no coins or ownership carry over between tests. Item positions follow
 * catalog.json: three bodies, with body-tan second and body-dark third, and six dresses, with red
 * at index 0 for 40 coins, blue at 1, and yellow at 3 for 100 coins.
 */
package com.cytedex.shop.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cytedex.framework.ui.dialog.DialogView;
import com.cytedex.game.Game;
import com.cytedex.game.data.items.Clothing;
import com.cytedex.game.model.Profile;
import com.cytedex.game.resources.Assets;
import com.cytedex.game.resources.Catalog;
import com.cytedex.game.view.avatar.AvatarActor;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the shop, through the game as Game.create() builds it, on a headless backend. */
class ShopScreenTest {
    static Game game;
    static ShopScreen shop;

    @BeforeAll
    static void startBackend(@TempDir Path home) {
        // Set before the backend starts, so the profile's Preferences are kept under the temp
        // folder and not under the real home.
        System.setProperty("user.home", home.toString());
        // The empty adapter only brings up Gdx.app, files and Preferences; restart() builds the
        // Game for each test.
        new HeadlessApplication(new ApplicationAdapter() {});
        GL20 gl = mock(GL20.class);
        // A non-zero shader id and program id count as created, so the stage's SpriteBatch shader
        // can be built without a GPU.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        // Link status reads as 1, and any other program query, such as the count of active
        // uniforms or attributes, reads as 0.
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
    }

    @BeforeEach
    void newProfile() {
        // Clears the saved profile before the game reads it, so each test starts with no coins,
        // nothing owned and the first body.
        Gdx.app.getPreferences("dressup-profile").clear();
        restart();
    }

    /**
     * Builds a new Game, which reloads the profile from Preferences; tests call it again to check
     * what was saved.
     */
    static void restart() {
        game = new Game();
        game.create();
        shop = game.shopScreen;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void click(String name) throws Exception {
        click((Actor) field(shop, name));
    }

    static void click(Actor actor) {
        // Calls clicked() on each ClickListener directly and skips touch events, so even hidden or
        // covered actors respond.
        for (EventListener listener : actor.getListeners())
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
    }

    /** Clicks with the ad stand-in's system property set to true. */
    static void clickWith(String property, Actor actor) {
        System.setProperty(property, "true");
        try {
            click(actor);
        } finally {
            System.clearProperty(property);
        }
    }

    static void openShop() throws Exception {
        click((Actor) field(game.mainScreen, "shopButton"));
    }

    static void pick(int index) throws Exception {
        // Picks the image at that index on the item list's current page.
        click(((ItemList) field(shop, "itemList")).getChildren().get(index));
    }

    static int itemCount() throws Exception {
        return ((ItemList) field(shop, "itemList")).getChildren().size;
    }

    static String text(String label) throws Exception {
        return ((Label) field(shop, label)).getText().toString();
    }

    static AvatarActor preview() throws Exception {
        return field(shop, "avatarPreview");
    }

    static Clothing item(String id) {
        return (Clothing) Catalog.get(id);
    }

    /** All the text of the newest dialog on the stage. */
    static String dialogText() {
        DialogView dialog = null;
        // Takes the last DialogView in the stage's actor order, which is the one added most
        // recently.
        for (Actor actor : shop.getStage().getActors()) if (actor instanceof DialogView) dialog = (DialogView) actor;
        return text(dialog);
    }

    static String text(Group group) {
        String text = "";
        for (Actor actor : group.getChildren()) {
            // Each label adds its text and a newline, so assertions can match a dialog's lines
            // joined by newlines.
            if (actor instanceof Label) text += ((Label) actor).getText() + "\n";
            // Recurses into tables and other groups, so text inside nested layouts is also found.
            if (actor instanceof Group) text += text((Group) actor);
        }
        return text;
    }

    static void saveLook() {
        // Index 2 of the bodies is body-dark in the catalog.
        Game.profile.bodySkin = Catalog.bodies.get(2);
        Game.profile.currentOutfit().wear(item("dress-blue"));
        Game.profile.save();
        // Restarting makes the main screen and the shop build from the saved look rather than from
        // the objects just changed.
        restart();
    }

    @Test
    void startShowsTheSavedLook() {
        // A new profile falls back to the first body.
        assertSame(Catalog.bodies.first(), game.mainScreen.player.outfit.bodySkin);
        saveLook();
        assertEquals("body-dark", game.mainScreen.player.outfit.bodySkin.id);
        assertSame(item("dress-blue"), game.mainScreen.player.outfit.clothes.dress);
        // Two layers, body and dress, because empty slots add no layer.
        assertEquals(2, game.mainScreen.player.getChildren().size);
    }

    @Test
    void openShowsCoinsBodiesAndCurrentLook() throws Exception {
        saveLook();
        // These coins are added after the restart in saveLook, so they are unsaved, yet the label
        // still shows them.
        Game.profile.coins.add(70);
        openShop();
        assertTrue(shop.isVisible());
        assertEquals("70", text("coinsLabel"));
        // The shop opens on bodies, so three body images are listed.
        assertTrue(((Button) field(shop, "bodyButton")).isChecked());
        assertEquals(3, itemCount());
        assertEquals("body-dark", preview().outfit.bodySkin.id);
        assertSame(item("dress-blue"), preview().outfit.clothes.dress);
    }

    @Test
    void eachCategoryListsItsOwnItemsAndIsTheOnlyOneChecked() throws Exception {
        String[] buttons = {"dressButton", "headButton", "eyeButton", "neckButton", "bodyButton"};
        String[] firstNames = {"Red Dress", "Straw Hat", "Sunglasses", "Pearls"};
        openShop();
        for (int i = 0; i < firstNames.length; i++) {
            click(buttons[i]);
            pick(0);
            assertEquals(firstNames[i], text("nameLabel"));
            // Only the clicked category is checked, and bodyButton, last in the array, stays
            // unchecked.
            for (String button : buttons) assertEquals(button == buttons[i], ((Button) field(shop, button)).isChecked());
        }
    }

    @Test
    void arrowsPageThroughACategoryAndStopAtItsEnds() throws Exception {
        openShop();
        click("dressButton");
        assertEquals(4, itemCount());
        // Six dresses: four on page 0 and two on page 1.
        click("arrowRightButton");
        assertEquals(2, itemCount());
        // Another right click stays on the last page.
        click("arrowRightButton");
        assertEquals(2, itemCount());
        click("arrowLeftButton");
        // Two left clicks from page 1 end on page 0.
        click("arrowLeftButton");
        pick(0);
        assertEquals("Red Dress", text("nameLabel"));
    }

    @Test
    void onlyMineLimitsClothingButNotBodies() throws Exception {
        Game.profile.own(item("dress-green"));
        openShop();
        // Turning onlyMine on while bodies are shown still lists all three.
        click("onlyMineCheckBox");
        assertEquals(3, itemCount());
        click("dressButton");
        // Only the owned green dress remains.
        assertEquals(1, itemCount());
        pick(0);
        assertEquals("Green Dress", text("nameLabel"));
    }

    @Test
    void pickedBodySkinStaysThroughCategoriesAndBack() throws Exception {
        openShop();
        // Index 1 of the bodies is body-tan; picking a body sets it on the profile at once.
        pick(1);
        assertEquals("body-tan", preview().outfit.bodySkin.id);
        assertEquals("body-tan", Game.profile.bodySkin.id);
        click("dressButton");
        assertEquals("body-tan", preview().outfit.bodySkin.id);
        // Back hands the body to the main screen's avatar.
        click("backButton");
        assertEquals("body-tan", Game.profile.bodySkin.id);
        assertEquals("body-tan", game.mainScreen.player.outfit.bodySkin.id);
    }

    @Test
    void ownedPieceIsWornAndUnownedIsTriedOnWithItsPrice() throws Exception {
        Game.profile.own(item("dress-blue"));
        openShop();
        click("dressButton");
        // dress-blue is owned, so it goes on the shop's outfit and no buy row appears.
        pick(1);
        assertSame(item("dress-blue"), shop.outfit.clothes.dress);
        assertFalse(((Actor) field(shop, "buyTable")).isVisible());
        click("headButton");
        // The straw hat is unowned, so it is only tried on the preview, with its price shown.
        pick(0);
        assertSame(item("head-straw"), preview().outfit.clothes.head);
        assertEquals("Straw Hat", text("nameLabel"));
        assertEquals("30", text("priceLabel"));
        assertTrue(((Actor) field(shop, "buyTable")).isVisible());
    }

    @Test
    void buyTakesThePriceOrSaysHowManyCoinsAreMissing() throws Exception {
        Assets.purchaseSound = mock(Sound.class);
        // With 100 coins, the red dress at 40 leaves 60.
        Game.profile.coins.add(100);
        openShop();
        click("dressButton");
        pick(0);
        click("buyButton");
        assertEquals("60", text("coinsLabel"));
        assertTrue(Game.profile.owns(item("dress-red")));
        assertSame(item("dress-red"), preview().outfit.clothes.dress);
        verify(Assets.purchaseSound).play();
        // The yellow dress costs 100 with 60 left, so 40 are missing and nothing is taken or
        // owned.
        pick(3);
        click("buyButton");
        assertTrue(dialogText().contains("Not enough coins\nCollect 40 more coins to buy Yellow Dress"));
        assertEquals(60, Game.profile.coins.get());
        assertFalse(Game.profile.owns(item("dress-yellow")));
    }

    @Test
    void finishedVideoAddsAndSavesCoinsAndNoVideoSaysSo() throws Exception {
        openShop();
        click("freeCoinsButton");
        assertTrue(dialogText().contains("Get More Coins\nWatch a Video for\n50 free coins!\nClose"));
        // The first button of the newest dialog, which starts the video.
        Actor watch = ((DialogView) shop.getStage().getActors().peek()).getButtonTable().getChildren().first();
        // The video plays through and pays 50 coins.
        click(watch);
        assertTrue(dialogText().contains("50 Coins earned!"));
        assertEquals("50", text("coinsLabel"));
        // A fresh Profile reads the coins from Preferences, so the reward was stored there and not
        // only on the object.
        assertEquals(50, new Profile().coins.get());
        // A video closed before its end pays nothing.
        clickWith("appodeal.closeEarly", watch);
        // Three seconds of stage time pass before the check that no wait message is left.
        for (int i = 0; i < 3; i++) shop.getStage().act(1);
        assertFalse(text(shop.getStage().getRoot()).contains("Please wait"));
        assertEquals(50, Game.profile.coins.get());
        // With no video ready, the shop says so and the coins stay at 50.
        clickWith("appodeal.noVideo", watch);
        assertTrue(dialogText().contains("No videos to watch"));
        assertEquals(50, Game.profile.coins.get());
    }

    @Test
    void slotsKeepOwnedPiecesOfTheSlotLeftAndShowTheChosenOne() throws Exception {
        Game.profile.own(item("dress-blue"));
        openShop();
        ButtonGroup<Button> slots = field(shop, "outfitGroup");
        click("dressButton");
        pick(1);
        click("headButton");
        pick(0);
        // Slot 1 is empty in a new profile.
        click(slots.getButtons().get(1));
        assertEquals(1, Game.profile.outfitIndex);
        assertNull(preview().outfit.clothes.dress);
        click(slots.getButtons().get(0));
        // Back in slot 0, the owned blue dress remains but the unbought straw hat is gone.
        assertSame(item("dress-blue"), preview().outfit.clothes.dress);
        assertNull(preview().outfit.clothes.head);
    }

    @Test
    void backDropsTryOnsSavesAndShowsTheLookOnTheMainScreen() throws Exception {
        Game.profile.own(item("dress-blue"));
        openShop();
        click("dressButton");
        pick(1);
        click("headButton");
        pick(0);
        click("dressButton");
        // The red dress is tried on over the worn blue one.
        pick(0);
        click("backButton");
        // A fresh Profile shows that back stored the blue dress, not the try-on.
        assertSame(item("dress-blue"), new Profile().currentOutfit().dress);
        assertNull(Game.profile.currentOutfit().head);
        assertSame(item("dress-blue"), game.mainScreen.player.outfit.clothes.dress);
        assertNull(game.mainScreen.player.outfit.clothes.head);
        // Two seconds of stage time let the shop finish hiding.
        shop.getStage().act(1);
        shop.getStage().act(1);
        assertFalse(shop.isVisible());
        assertTrue(((Actor) field(game.mainScreen, "shopButton")).isVisible());
    }

    @Test
    void restartKeepsWhatWasLeft() throws Exception {
        Game.profile.coins.add(100);
        openShop();
        // Picks body-tan, then buys the 40-coin red dress, which leaves 60 coins.
        pick(1);
        click("dressButton");
        pick(0);
        click("buyButton");
        // Switches to slot 2 before leaving, so the saved index is 2.
        click(((ButtonGroup<Button>) field(shop, "outfitGroup")).getButtons().get(2));
        click("backButton");
        restart();
        assertEquals(60, Game.profile.coins.get());
        assertTrue(Game.profile.owns(item("dress-red")));
        assertEquals("body-tan", Game.profile.bodySkin.id);
        assertEquals(2, Game.profile.outfitIndex);
        // The bought dress was worn in slot 0, so it is checked there.
        Game.profile.outfitIndex = 0;
        assertSame(item("dress-red"), Game.profile.currentOutfit().dress);
    }

    @Test
    void buyingAnOwnedPieceTakesNoCoins() {
        Game.profile.coins.add(100);
        Game.profile.own(item("dress-red"));
        // The dress is already owned, so the result is AlreadyPurchased and no coins are taken.
        Purchases.purchase(item("dress-red"), result -> assertEquals(Purchases.PurchaseResult.AlreadyPurchased, result));
        assertEquals(100, Game.profile.coins.get());
    }
}
