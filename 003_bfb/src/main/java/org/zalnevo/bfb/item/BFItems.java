/*
 * Registers the mod's items and creative-mode tabs through two DeferredRegister instances, ITEMS
 * and TABS, both under the "bfb" namespace. Each field holds a RegistryObject whose supplier runs
 * only when the registry fires. That is why the block items can call BFBlocks.X.get() inside their
 * lambdas, provided those blocks are registered by then. The avalon_items tab reads these same
 * RegistryObjects back with get() in its display generator, so an item reaches that tab only by
 * being listed there. Plain items are built inline from Item.Properties, while the named
 * subclasses set their own properties in their constructors.
 */
package org.zalnevo.bfb.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfb.block.BFBlocks;

public class BFItems {

    /**
     * Each name passed to register below becomes an item ID in the "bfb" namespace, so "gun_1"
     * gives bfb:gun_1, and the names must not repeat within this register.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bfb");

    /**
     * The five gun entries are plain Item instances with no behavior of their own. They differ
     * from the identity and key cards below only in passing 64 instead of 1 to m_41487_.
     */
    public static final RegistryObject<Item> GUN_1 = ITEMS.register("gun_1", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> GUN_2 = ITEMS.register("gun_2", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> GUN_3 = ITEMS.register("gun_3", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> GUN_4 = ITEMS.register("gun_4", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> GUN_5 = ITEMS.register("gun_5", () -> new Item(new Item.Properties().m_41487_(64)));


    // 机械图腾
    public static final RegistryObject<Item> MECHANICAL_TOTEM_1 = ITEMS.register("mechanical_totem_1", () -> new MechanicalTotemItem(25));
    /**
     * Totem tiers pass 25, 50, 75 and 100 to MechanicalTotemItem, rising by 25 per tier from
     * MECHANICAL_TOTEM_1 above.
     */
    public static final RegistryObject<Item> MECHANICAL_TOTEM_2 = ITEMS.register("mechanical_totem_2", () -> new MechanicalTotemItem(50));
    public static final RegistryObject<Item> MECHANICAL_TOTEM_3 = ITEMS.register("mechanical_totem_3", () -> new MechanicalTotemItem(75));
    public static final RegistryObject<Item> MECHANICAL_TOTEM_4 = ITEMS.register("mechanical_totem_4", () -> new MechanicalTotemItem(100));

    // 狐王尾巴
    public static final RegistryObject<Item> KING_FOX_TAIL = ITEMS.register("king_fox_tail", KingFoxTailItem::new);

    // 苦修符文
    public static final RegistryObject<Item> PENITENT_RUNE_1 = ITEMS.register("penitent_rune_1", () -> new PenitentRuneItem(1));
    /**
     * Each rune passes its own tier number, from 1 through 8, matching the suffix of its registry
     * name, so PENITENT_RUNE_5 builds PenitentRuneItem(5).
     */
    public static final RegistryObject<Item> PENITENT_RUNE_2 = ITEMS.register("penitent_rune_2", () -> new PenitentRuneItem(2));
    public static final RegistryObject<Item> PENITENT_RUNE_3 = ITEMS.register("penitent_rune_3", () -> new PenitentRuneItem(3));
    public static final RegistryObject<Item> PENITENT_RUNE_4 = ITEMS.register("penitent_rune_4", () -> new PenitentRuneItem(4));
    public static final RegistryObject<Item> PENITENT_RUNE_5 = ITEMS.register("penitent_rune_5", () -> new PenitentRuneItem(5));
    public static final RegistryObject<Item> PENITENT_RUNE_6 = ITEMS.register("penitent_rune_6", () -> new PenitentRuneItem(6));
    public static final RegistryObject<Item> PENITENT_RUNE_7 = ITEMS.register("penitent_rune_7", () -> new PenitentRuneItem(7));
    public static final RegistryObject<Item> PENITENT_RUNE_8 = ITEMS.register("penitent_rune_8", () -> new PenitentRuneItem(8));

    // 瑟拉格头颅
    public static final RegistryObject<Item> THRAGG_HEAD = ITEMS.register("thragg_head", ThraggHeadItem::new);

    // Identity Cards
    public static final RegistryObject<Item> RED_IDENTITY_CARD = ITEMS.register("red_identity_card", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The identity cards, like the key cards further down, are plain Item instances, so in code
     * only their registry names tell them apart.
     */
    public static final RegistryObject<Item> GREEN_IDENTITY_CARD = ITEMS.register("green_identity_card", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BLUE_IDENTITY_CARD = ITEMS.register("blue_identity_card", () -> new Item(new Item.Properties().m_41487_(1)));

    // Block Items
    public static final RegistryObject<Item> CENTRAL_COMMUNICATOR = ITEMS.register("central_communicator",
            () -> new net.minecraft.world.item.BlockItem(BFBlocks.CENTRAL_COMMUNICATOR.get(), new Item.Properties().m_41487_(1)));

    /**
     * As with CENTRAL_COMMUNICATOR, BFBlocks.RAINBOW_CAKE.get() is called inside the supplier
     * rather than when the field is initialized, so the block only has to exist by the time the
     * supplier runs.
     */
    public static final RegistryObject<Item> RAINBOW_CAKE = ITEMS.register("rainbow_cake",
            () -> new net.minecraft.world.item.BlockItem(BFBlocks.RAINBOW_CAKE.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SHADOW_ALTAR = ITEMS.register("shadow_altar",
            () -> new net.minecraft.world.item.BlockItem(BFBlocks.SHADOW_ALTAR.get(), new Item.Properties().m_41487_(1)));

    // Materials
    public static final RegistryObject<Item> FEAR_ENTITY = ITEMS.register("fear_entity", FearEntityItem::new);
    /**
     * DARK_SLUDGE is a plain Item, while FEAR_ENTITY above uses its own subclass, and both are
     * listed in the default tab.
     */
    public static final RegistryObject<Item> DARK_SLUDGE = ITEMS.register("dark_sludge", () -> new Item(new Item.Properties().m_41487_(64)));

    // 影魔虚罗戒指 Shadow Mahoraga Ring
    public static final RegistryObject<Item> SHADOW_MAHORAGA_RING = ITEMS.register("shadow_mahoraga_ring", ShadowMahoragaRingItem::new);

    // 诅咒音乐盘
    public static final RegistryObject<Item> CURSED_RECORD = ITEMS.register("cursed_record", CursedRecordItem::new);
    
    // 诅咒唱片机物品
    public static final RegistryObject<Item> CURSED_JUKEBOX_ITEM = ITEMS.register("cursed_jukebox", 
        () -> new net.minecraft.world.item.BlockItem(org.zalnevo.bfb.block.BFBlocks.CURSED_JUKEBOX.get(), 
            new Item.Properties().m_41487_(1)));

    // 黑洞幼虫（可饰品 / 可切换减速）
    public static final RegistryObject<Item> BLACK_HOLE_LARVA = ITEMS.register("black_hole_larva", BlackHoleLarvaItem::new);

    // 幻影盗贼的信
    public static final RegistryObject<Item> PHANTOM_THIEF_LETTER = ITEMS.register("phantom_thief_letter", PhantomThiefLetterItem::new);

    // 灾星宿主（方块）
    public static final RegistryObject<Item> CALAMITY_STAR_HOST = ITEMS.register("calamity_star_host",
            () -> new net.minecraft.world.item.BlockItem(BFBlocks.CALAMITY_STAR_HOST.get(), new Item.Properties().m_41487_(1)));
    // 灾星之核（饰品）
    public static final RegistryObject<Item> CALAMITY_STAR_CORE = ITEMS.register("calamity_star_core", CalamityStarCoreItem::new);

    // Vault Keys
    public static final RegistryObject<Item> GRAY_KEY_CARD = ITEMS.register("gray_key_card", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WHITE_KEY_CARD = ITEMS.register("white_key_card", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RED_KEY_CARD = ITEMS.register("red_key_card", () -> new Item(new Item.Properties().m_41487_(1)));

    // Vault Block Item
    public static final RegistryObject<Item> CENTRAL_VAULT = ITEMS.register("central_vault",
            () -> new net.minecraft.world.item.BlockItem(BFBlocks.CENTRAL_VAULT.get(), new Item.Properties().m_41487_(1)));

    // 银河粉钻
    public static final RegistryObject<Item> GALAXY_PINK_DIAMOND = ITEMS.register("galaxy_pink_diamond",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(net.minecraft.world.item.Rarity.EPIC)));

    // 命运符文
    public static final RegistryObject<Item> FATE_RUNE = ITEMS.register("fate_rune",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * TABS is a second register, keyed by Registries.f_279569_ in the same "bfb" namespace. Its
     * two entries build CreativeModeTab objects through the builder chain below.
     */
    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.item.CreativeModeTab> TABS = 
        net.minecraftforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.f_279569_, "bfb");

    /**
     * The icon supplier and the entry generator call GUN_1.get() and the other get() methods only
     * when the tab is built, so ITEMS must already have registered. The title uses the translation
     * key "itemGroup.bf_core.items".
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.CreativeModeTab> DEFAULT_TAB = 
        TABS.register("avalon_items", () -> net.minecraft.world.item.CreativeModeTab.builder()
            .m_257737_(() -> new net.minecraft.world.item.ItemStack(GUN_1.get()))
            .m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.bf_core.items"))
            .m_257501_((parameters, output) -> {
                // Entries appear in the order they are passed to output here, not in registration
                // order: THRAGG_HEAD, for example, comes before KING_FOX_TAIL even though it is
                // registered after it. Every field of ITEMS is passed once, so a new item shows in
                // this tab only if it is added to this list.
                output.m_246326_(GUN_1.get());
                output.m_246326_(GUN_2.get());
                output.m_246326_(GUN_3.get());
                output.m_246326_(GUN_4.get());
                output.m_246326_(GUN_5.get());
                
                output.m_246326_(MECHANICAL_TOTEM_1.get());
                output.m_246326_(MECHANICAL_TOTEM_2.get());
                output.m_246326_(MECHANICAL_TOTEM_3.get());
                output.m_246326_(MECHANICAL_TOTEM_4.get());
                
                output.m_246326_(PENITENT_RUNE_1.get());
                output.m_246326_(PENITENT_RUNE_2.get());
                output.m_246326_(PENITENT_RUNE_3.get());
                output.m_246326_(PENITENT_RUNE_4.get());
                output.m_246326_(PENITENT_RUNE_5.get());
                output.m_246326_(PENITENT_RUNE_6.get());
                output.m_246326_(PENITENT_RUNE_7.get());
                output.m_246326_(PENITENT_RUNE_8.get());
                
                output.m_246326_(THRAGG_HEAD.get());
                output.m_246326_(KING_FOX_TAIL.get());
                
                output.m_246326_(RED_IDENTITY_CARD.get());
                output.m_246326_(GREEN_IDENTITY_CARD.get());
                output.m_246326_(BLUE_IDENTITY_CARD.get());
                
                // Block items are mixed in with plain items here, and what goes in is the
                // BlockItem from ITEMS, not the block from BFBlocks.
                output.m_246326_(CENTRAL_COMMUNICATOR.get());
                output.m_246326_(RAINBOW_CAKE.get());
                output.m_246326_(SHADOW_ALTAR.get());
                output.m_246326_(FEAR_ENTITY.get());
                output.m_246326_(DARK_SLUDGE.get());
                
                output.m_246326_(SHADOW_MAHORAGA_RING.get());
                output.m_246326_(CURSED_RECORD.get());
                output.m_246326_(CURSED_JUKEBOX_ITEM.get());
                output.m_246326_(BLACK_HOLE_LARVA.get());
                output.m_246326_(PHANTOM_THIEF_LETTER.get());
                
                // 灾星方块 + 饰品
                output.m_246326_(CALAMITY_STAR_HOST.get());
                output.m_246326_(CALAMITY_STAR_CORE.get());
                
                // Vault
                output.m_246326_(GRAY_KEY_CARD.get());
                output.m_246326_(WHITE_KEY_CARD.get());
                output.m_246326_(RED_KEY_CARD.get());
                // CENTRAL_VAULT is grouped with the key cards here, although it is registered in
                // its own block-item section.
                output.m_246326_(CENTRAL_VAULT.get());
                
                // 银河粉钻
                output.m_246326_(GALAXY_PINK_DIAMOND.get());
                // 命运符文
                output.m_246326_(FATE_RUNE.get());
            }).m_257652_());

    // 战技书标签页（暂无条目）
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.CreativeModeTab> BFB_SKILLS_TAB = 
        TABS.register("bfb_skills", () -> net.minecraft.world.item.CreativeModeTab.builder()
            .m_257737_(() -> new net.minecraft.world.item.ItemStack(yesman.epicfight.world.item.EpicFightItems.SKILLBOOK.get()))
            .m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.bf_core.skills"))
            .m_257501_((params, output) -> {})
            .m_257652_());
}
