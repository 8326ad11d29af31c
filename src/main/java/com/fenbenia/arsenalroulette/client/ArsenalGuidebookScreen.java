/*
 * Draws a two-page guidebook that unfolds from the centre and then shows one spread of a fixed
 * page list, with arrow buttons that step two pages at a time. The constructor builds the page
 * list once. init centres the book, places the buttons and clamps the stored page index. render
 * redraws the frame on every frame, and adds the page text, page label and buttons only once the
 * opening animation is almost done. Each page has a title, wrapped body text and an optional grid
 * of item requirement cards with two columns.
 */
package com.fenbenia.arsenalroulette.client;

import com.fenbenia.arsenalroulette.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ArsenalGuidebookScreen extends Screen {
	private static final int BOOK_WIDTH = 332;
	private static final int BOOK_HEIGHT = 196;
	/**
	 * Body text is drawn at this scale, and its coordinates are divided by the same value, so
	 * callers still pass positions in unscaled pixels.
	 */
	private static final float BODY_SCALE = 0.84F;
	private static final float LABEL_SCALE = 0.80F;

	private final List<GuidePage> pages;
	/**
	 * Index of the left page of the visible spread, and the right page is pageIndex + 1. It starts
	 * at 0 and moves in steps of two, so it stays even.
	 */
	private int pageIndex;
	private Button previousButton;
	private Button nextButton;
	/**
	 * Start time of the opening animation. init resets it, so the animation replays each time init
	 * runs.
	 */
	private long openedAt = System.currentTimeMillis();

	public ArsenalGuidebookScreen() {
		super(Component.translatable("screen.arsenalroulette.guidebook"));
		// Ten pages, so lastSpreadIndex is 8 and the spreads start at 0, 2, 4, 6 and 8. Pages
		// given no requirements get an empty list.
		this.pages = List.of(
			page("Roulette Reel", "Craft in a crafting table.",
				needs(new ItemStack(Items.IRON_NUGGET), 4, "Iron"),
				needs(new ItemStack(Items.REDSTONE), 1, "Redstone")),
			page("Machine Assembly", "Place the Assembly Table. Sneak-right-click while carrying:",
				needs(new ItemStack(Items.DISPENSER), 1, "Dispenser"),
				needs(new ItemStack(Items.ENCHANTING_TABLE), 1, "Enchant Table"),
				needs(new ItemStack(Items.GOLD_INGOT), 1, "Gold"),
				needs(new ItemStack(ModItems.GILDED_REEL.get()), 1, "Reel")),
			page("Power & Spin",
				"Sneak-use to insert weapons/armor/books in front slot. Drop 2 Gold + 1 Redstone inside (rear slot) to power it. Sneak-use again to roll. Hold sneak and right-click to claim. Max 5 perks per item.",
				needs(new ItemStack(Items.GOLD_INGOT), 2, "Gold"),
				needs(new ItemStack(Items.REDSTONE), 1, "Redstone")),
			page("Perk Books",
				"Roll a Book to forge a perk book. Insert a weapon/armor + perk book into the right slot to apply. Books also upgrade existing perks to higher tiers.",
				needs(new ItemStack(Items.BOOK), 1, "Book"),
				needs(new ItemStack(Items.ENCHANTED_BOOK), 1, "Perk Book")),
			page("Weapon Perks I",
				"Critical Hit - 10-34% chance, +35-85% dmg.\nEcho - 8-20% chance, +40-60% bonus dmg.\nSwirling - AoE sweep, 30-50% chance.\nShockwave - AoE blast, 25-45% chance.\nPoison Cloud - 14-30% chance, poison AoE.\nFire Trail - 18-42% chance, ignites target.\nFreezing - Slows + mining fatigue debuffs.\nThundering - 4-16% chance, lightning strike."),
			page("Weapon Perks II",
				"Committed - Bonus dmg vs injured enemies.\nVoid Strike - +25-75% dmg multiplier.\nLeeching - Heal 4-10% of dmg dealt.\nRadiance - 10-24% chance, heal 2-4 HP.\nExploding - On kill, AoE explosion 5-9 dmg.\nChain Reaction - 6-14% chance, chain blast.\nRampaging - On kill, Speed+Haste buff.\nRefreshment - 20-50% chance, clear cooldowns."),
			page("Weapon Perks III",
				"Weakening: Weakness on hit.\nStunning: 8-20% stun.\nGravity: launches up.\n\nAll weapon effects target mobs only.\nHealing perks affect you only."),
			page("Armor Perks I",
				"Protection - Reduces incoming dmg 8-24%.\nChilling - 18-34% chance to slow attackers.\nSnowball - 12-28% chance, weaken attackers.\nBurning - 20-40% chance, thorns+fire back.\nCowardice - +8-24% dmg above 75% HP.\nFinal Shout - Auto-buffs at low HP.\nSwiftfooted - Speed boost while attacking."),
			page("Armor Perks II",
				"Potion Barrier: resist on drink.\nSurprise Gift: 20-40% potions.\nDeflect: 8-20% reflect projectile.\nDeath Barter: costs XP/Emeralds.\n\nArmor perks always benefit you.\nAll scale I < II < III."),
			page("Tips & Notes",
				"Perks on item, max 5.\nHigher level = stronger.\nRight-click table to insert/claim.\nEmpty-hand = auto-fill from inv.\nSneak-use front = insert item.\nSneak-use = spin when powered.\nSneak + right-click = claim.\nGold/Redstone drop inside powers it.\nOffensive effects hit mobs only.\nJackpot = fireworks!\nAttack effects vary per weapon!")
		);
	}

	@Override
	protected void init() {
		this.openedAt = System.currentTimeMillis();
		// Keeps a previously stored index inside the current spread range, so a right page is
		// never past the list end. On the first init the index is 0 and stays 0.
		this.pageIndex = Math.min(this.pageIndex, this.lastSpreadIndex());
		int left = (this.width - BOOK_WIDTH) / 2;
		int top = (this.height - BOOK_HEIGHT) / 2;
		this.previousButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
			if (this.pageIndex > 0) {
				// Steps back one spread, and Math.max stops it going below 0.
				this.pageIndex = Math.max(0, this.pageIndex - 2);
				this.updateButtons();
			}
		}).bounds(left + 16, top + BOOK_HEIGHT - 26, 22, 18).build());
		this.nextButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
			if (this.pageIndex < this.lastSpreadIndex()) {
				// Steps forward one spread. For example, from 6 with 10 pages it moves to min(8,
				// 8) = 8, and the button is then disabled.
				this.pageIndex = Math.min(this.lastSpreadIndex(), this.pageIndex + 2);
				this.updateButtons();
			}
		}).bounds(left + BOOK_WIDTH - 38, top + BOOK_HEIGHT - 26, 22, 18).build());
		this.updateButtons();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, this.width, this.height, 0x77777700);
		// Opening animation: ease-out over 240 ms
		float progress = (System.currentTimeMillis() - this.openedAt) / 240F;
		progress = Mth.clamp(progress, 0F, 1F);
		// Quadratic ease-out applied to the clamped linear progress, so the unfolding fast at
		// first and slow at the end. For example, linear 0.5 becomes 1 - 0.25 = 0.75.
		progress = 1F - (1F - progress) * (1F - progress);
		int centerX = this.width / 2;
		int top = (this.height - BOOK_HEIGHT) / 2;
		// The floor of 4 keeps the 4-px spine strip inside the cover on the first frame.
		int currentHalfWidth = Math.max(4, (int) (BOOK_WIDTH / 2F * progress));
		int left = centerX - currentHalfWidth;
		int right = centerX + currentHalfWidth;
		int spineX = centerX;
		// Drop shadow, offset down and widened by 6 px on each side of the cover.
		graphics.fill(left - 6, top + 6, right + 6, top + BOOK_HEIGHT + 8, 0x66000000);
		graphics.fill(left, top, spineX, top + BOOK_HEIGHT, 0xFF7A5C36);
		graphics.fill(spineX, top, right, top + BOOK_HEIGHT, 0xFF7A5C36);
		graphics.fill(left + 3, top + 3, spineX - 2, top + BOOK_HEIGHT - 3, 0xFFF2D5B4);
		graphics.fill(spineX + 2, top + 3, right - 3, top + BOOK_HEIGHT - 3, 0xFFF2D5B4);
		graphics.fill(spineX - 2, top + 2, spineX + 2, top + BOOK_HEIGHT - 2, 0xFF5C3E20);
		// Content and buttons appear only near the end of the eased animation. Hiding the buttons
		// before that also stops them taking clicks.
		if (progress > 0.94F) {
			this.renderPage(graphics, left + 14, top + 16, 138, this.pageIndex);
			// The right page can fall past the list end when the page count is odd, and renderPage
			// then draws the Notes placeholder.
			this.renderPage(graphics, spineX + 14, top + 16, 138, this.pageIndex + 1);
			graphics.drawCenteredString(this.font, Component.literal(this.pageLabel()), centerX, top + BOOK_HEIGHT - 18, 0xFF5C3E20);
			this.previousButton.visible = true;
			this.nextButton.visible = true;
			// Draws every widget added through addRenderableWidget, which here are the two arrow
			// buttons.
			this.renderWidgets(graphics, mouseX, mouseY, partialTick);
		} else {
			this.previousButton.visible = false;
			this.nextButton.visible = false;
			graphics.drawCenteredString(this.font, Component.translatable("screen.arsenalroulette.guidebook.opening"), centerX, top + BOOK_HEIGHT / 2 - 4, 0xFFC88F22);
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private void renderPage(GuiGraphics graphics, int x, int y, int width, int pageIndex) {
		// An index past the list end gets a placeholder page instead of a lookup that would throw.
		if (pageIndex >= this.pages.size()) {
			this.drawScaled(graphics, "Notes", x, y, 0xFFB5A66F, 0.94F);
			graphics.fill(x, y + 13, x + width, y + 14, 0xFFC88F22);
			this.drawScaled(graphics, "More Arsenal pages coming soon.", x, y + 28, 0xFF2A2A12, BODY_SCALE);
			return;
		}

		GuidePage page = this.pages.get(pageIndex);
		this.drawScaled(graphics, page.title(), x, y, 0xFFB5A66F, 0.94F);
		graphics.fill(x, y + 13, x + width, y + 14, 0xFFC88F22);
		int textY = y + 22;
		int lines = 0;
		// The wrap width is divided by the scale so that the scaled text fills the page width: 138
		// / 0.84 gives 164 unscaled px per line.
		for (var line : this.font.split(Component.literal(page.subtitle()), (int) (width / BODY_SCALE))) {
			this.drawScaled(graphics, line, x, textY, 0xFF2A2A12, BODY_SCALE);
			textY += 8;
			lines++;
		}

		if (page.requirements() != null && !page.requirements().isEmpty()) {
			// Cards start at least 24 px below the top of the body. For example, 2 lines give
			// max(24, 24) = 24 and 5 lines give max(24, 48) = 48.
			int cardY = y + 22 + Math.max(24, lines * 8 + 8);
			this.renderRequirementCards(graphics, x, cardY, width, page.requirements());
		}
	}

	private void renderRequirementCards(GuiGraphics graphics, int x, int y, int pageWidth, List<Requirement> requirements) {
		int cardWidth = 55;
		int cardHeight = 34;
		int columns = 2;
		// Spreads the two columns to the page edges. With a page width of 138 the gap is (138 -
		// 110) / 1 = 28, with a floor of 4 px.
		int gap = Math.max(4, (pageWidth - columns * cardWidth) / (columns - 1));
		for (int index = 0; index < requirements.size(); index++) {
			Requirement requirement = requirements.get(index);
			int column = index % columns;
			int row = index / columns;
			// With a page width of 138, column 1 starts at x + 83 and ends at x + 138, flush with
			// the right page edge.
			int drawX = x + column * (cardWidth + gap);
			// Rows are 34 px cards plus 8 px spacing, so a third or fourth requirement starts 42
			// px lower.
			int drawY = y + row * (cardHeight + 8);
			graphics.fill(drawX, drawY, drawX + cardWidth, drawY + cardHeight, 0xFF7A5C36);
			graphics.fill(drawX + 2, drawY + 2, drawX + cardWidth - 2, drawY + cardHeight - 2, 0xFFE8C883);
			graphics.renderItem(requirement.stack(), drawX + 5, drawY + 5);
			graphics.renderItemDecorations(this.font, requirement.stack(), drawX + 5, drawY + 5);
			this.drawScaled(graphics, "x" + requirement.count(), drawX + 25, drawY + 7, 0xFF4E3E20, LABEL_SCALE);
			// The label is cut to 64 unscaled px and then drawn at 0.70, which makes it about 45
			// px wide and keeps it inside the 55 px card.
			this.drawScaled(graphics, this.font.plainSubstrByWidth(requirement.label(), 64), drawX + 5, drawY + 25, 0xFF2A2A12, 0.70F);
		}
	}

	private int lastSpreadIndex() {
		// Even counts end on index n - 2 and odd counts on n - 1, so the last spread always starts
		// on an even index. For example, 10 gives 8, 11 gives 10, and 0 gives max(0, -2) = 0.
		return Math.max(0, this.pages.size() % 2 == 0 ? this.pages.size() - 2 : this.pages.size() - 1);
	}

	private String pageLabel() {
		int left = this.pageIndex + 1;
		// Clamped to the page count, so a last spread holding a single page gives left == right
		// and a label such as "11 / 11".
		int right = Math.min(this.pageIndex + 2, this.pages.size());
		if (left == right) {
			return left + " / " + this.pages.size();
		}
		return left + " - " + right + " / " + this.pages.size();
	}

	private void renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (var renderable : this.renderables) {
			renderable.render(graphics, mouseX, mouseY, partialTick);
		}
	}

	private void drawScaled(GuiGraphics graphics, String text, int x, int y, int color, float scale) {
		graphics.pose().pushPose();
		graphics.pose().scale(scale, scale, 1.0F);
		// The coordinates are divided by the scale because the pose is already scaled. For
		// example, x = 100 at 0.84 is drawn at 119.05, which lands back on 100 on screen.
		graphics.drawString(this.font, text, x / scale, y / scale, color, false);
		graphics.pose().popPose();
	}

	private void drawScaled(GuiGraphics graphics, FormattedCharSequence text, int x, int y, int color, float scale) {
		graphics.pose().pushPose();
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.drawString(this.font, text, x / scale, y / scale, color, false);
		graphics.pose().popPose();
	}

	private void updateButtons() {
		if (this.previousButton != null) {
			// The null checks cover calls made before init has created the buttons.
			this.previousButton.active = this.pageIndex > 0;
		}
		if (this.nextButton != null) {
			this.nextButton.active = this.pageIndex < this.lastSpreadIndex();
		}
	}

	private static GuidePage page(String title, String subtitle, Requirement... requirements) {
		// An empty varargs array gives an empty list, and renderPage skips card drawing for it.
		return new GuidePage(title, subtitle, List.of(requirements));
	}

	private static Requirement needs(ItemStack stack, int count, String label) {
		return new Requirement(stack, count, label);
	}

	private record GuidePage(String title, String subtitle, List<Requirement> requirements) {
	}

	private record Requirement(ItemStack stack, int count, String label) {
	}
}
