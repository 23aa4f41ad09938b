/*
 * Lets a client ask the server to change shop definitions in one of four ways: create an empty
 * shop, add an entry, delete an entry by index, or delete a whole shop. Each constructor fixes one
 * op code and fills the fields that op does not use with fixed placeholders, so every field is
 * set. encode writes the op and shop name and then only that op's fields, and decode reads the op
 * first and rebuilds the packet through the matching constructor. On the server, handle checks the
 * sender, runs the matching ShopManager call, and after a success sends the full shop set back to
 * that player in a SyncShopsPacket.
 */
package org.zalnevo.bfs.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.shop.ShopConfig;
import org.zalnevo.bfs.shop.ShopManager;

public class ShopEditPacket {

    /**
     * The op code is the first byte on the wire, and decode turns an unknown value into null, so a
     * new op must be added to encode, decode and handle together.
     */
    private static final byte OP_CREATE_SHOP = 0;
    private static final byte OP_ADD_ENTRY = 1;
    private static final byte OP_DELETE_ENTRY = 2;
    private static final byte OP_DELETE_SHOP = 3;

    private final byte op;
    private final String shopName;

    private final String shopTitle;
    private final String shopIcon;

    private final String entryType;
    private final long price;
    private final ItemStack inputStack;
    private final ItemStack outputStack;
    private final boolean exactNbt;
    private final List<ShopConfig.Condition> conditions;

    /**
     * Index into the shop's entry list, used only by OP_DELETE_ENTRY; the other constructors set
     * it to -1.
     */
    private final int entryIndex;

    public ShopEditPacket(String shopName, String title, String icon) {
        this.op = OP_CREATE_SHOP;
        this.shopName = shopName;
        this.shopTitle = title;
        this.shopIcon = icon;
        this.entryType = null;
        this.price = 0;
        this.inputStack = ItemStack.f_41583_;
        this.outputStack = ItemStack.f_41583_;
        this.exactNbt = false;
        this.conditions = List.of();
        this.entryIndex = -1;
    }

    public ShopEditPacket(String shopName, String entryType, long price,
                          ItemStack input, ItemStack output, boolean exactNbt,
                          List<ShopConfig.Condition> conditions) {
        this.op = OP_ADD_ENTRY;
        this.shopName = shopName;
        this.shopTitle = null;
        this.shopIcon = null;
        this.entryType = entryType;
        this.price = price;
        this.inputStack = input;
        this.outputStack = output;
        this.exactNbt = exactNbt;
        // A null condition list becomes an empty list, so encode can always take its size.
        this.conditions = conditions != null ? conditions : List.of();
        this.entryIndex = -1;
    }

    public ShopEditPacket(String shopName, int entryIndex) {
        this.op = OP_DELETE_ENTRY;
        this.shopName = shopName;
        this.shopTitle = null;
        this.shopIcon = null;
        this.entryType = null;
        this.price = 0;
        this.inputStack = ItemStack.f_41583_;
        this.outputStack = ItemStack.f_41583_;
        this.exactNbt = false;
        this.conditions = List.of();
        this.entryIndex = entryIndex;
    }

    public ShopEditPacket(String shopName) {
        this.op = OP_DELETE_SHOP;
        this.shopName = shopName;
        this.shopTitle = null;
        this.shopIcon = null;
        this.entryType = null;
        this.price = 0;
        this.inputStack = ItemStack.f_41583_;
        this.outputStack = ItemStack.f_41583_;
        this.exactNbt = false;
        this.conditions = List.of();
        this.entryIndex = -1;
    }

    /**
     * Every write in a case needs a matching read at the same position in decode; one out of step
     * misreads every field after it.
     */
    public static void encode(ShopEditPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.op);
        buf.m_130070_(msg.shopName);
        switch (msg.op) {
            case OP_CREATE_SHOP -> {
                buf.m_130070_(msg.shopTitle);
                buf.m_130070_(msg.shopIcon);
            }
            case OP_ADD_ENTRY -> {
                buf.m_130070_(msg.entryType);
                buf.m_130103_(msg.price);
                buf.m_130055_(msg.inputStack);
                buf.m_130055_(msg.outputStack);
                buf.writeBoolean(msg.exactNbt);
                // The count goes first so decode knows how many type and questId pairs follow.
                buf.m_130130_(msg.conditions.size());
                for (ShopConfig.Condition c : msg.conditions) {
                    // Null type or questId values are replaced before writing, so a decoded
                    // Condition never holds null in these fields.
                    buf.m_130070_(c.type != null ? c.type : "");
                    buf.m_130070_(c.questId != null ? c.questId : "");
                }
            }
            case OP_DELETE_ENTRY -> {
                buf.m_130130_(msg.entryIndex);
            }
            // Deleting a shop needs only the name, which is already written above.
            case OP_DELETE_SHOP -> {
            }
        }
    }

    public static ShopEditPacket decode(FriendlyByteBuf buf) {
        byte op = buf.readByte();
        // The name is read before the switch because encode writes it for every op.
        String shopName = buf.m_130277_();
        return switch (op) {
            // Java evaluates arguments left to right, so title and then icon are read in the order
            // encode wrote them.
            case OP_CREATE_SHOP -> new ShopEditPacket(shopName, buf.m_130277_(), buf.m_130277_());
            case OP_ADD_ENTRY -> {
                String type = buf.m_130277_();
                long price = buf.m_130258_();
                ItemStack input = buf.m_130267_();
                ItemStack output = buf.m_130267_();
                boolean exactNbt = buf.readBoolean();
                // One new Condition is built for each type and questId pair, in the order they
                // were written.
                int condCount = buf.m_130242_();
                List<ShopConfig.Condition> conds = new ArrayList<>();
                for (int i = 0; i < condCount; i++) {
                    ShopConfig.Condition c = new ShopConfig.Condition();
                    c.type = buf.m_130277_();
                    c.questId = buf.m_130277_();
                    conds.add(c);
                }
                yield new ShopEditPacket(shopName, type, price, input, output, exactNbt, conds);
            }
            case OP_DELETE_ENTRY -> new ShopEditPacket(shopName, buf.m_130242_());
            case OP_DELETE_SHOP -> new ShopEditPacket(shopName);
            // An unknown op gives a null packet instead of throwing.
            default -> null;
        };
    }

    public static void handle(ShopEditPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is nobody to check or answer, so the packet is dropped.
            if (player == null) return;
            // The sender must pass both the m_7500_ and the m_36337_ checks; failing either one
            // sends no_permission and leaves the shops unchanged.
            if (!player.m_7500_() || !player.m_36337_()) {
                player.m_5661_(Component.m_237115_("shop.bf_shop.error.no_permission"), false);
                return;
            }

            // Each ShopManager call reports whether the change happened, and an op matched by no
            // case counts as a failure.
            boolean ok = switch (msg.op) {
                case OP_CREATE_SHOP -> ShopManager.createEmptyShop(msg.shopName, msg.shopTitle, msg.shopIcon);
                case OP_ADD_ENTRY -> ShopManager.addEntry(msg.shopName, buildEntry(msg));
                case OP_DELETE_ENTRY -> ShopManager.deleteEntry(msg.shopName, msg.entryIndex);
                case OP_DELETE_SHOP -> ShopManager.deleteShop(msg.shopName);
                default -> false;
            };

            // Only a successful edit leads to a resync, and only for the editing player; a failed
            // edit gets no reply here.
            if (ok) {
                ModNetwork.sendToPlayer(new SyncShopsPacket(ShopManager.getAllShopsJson()), player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Copies the add-entry fields into a new ShopEntry. input and output are set only for stacks
     * that fail m_41619_, and conditions only for a non-empty list; otherwise each keeps
     * ShopEntry's own default.
     */
    private static ShopConfig.ShopEntry buildEntry(ShopEditPacket msg) {
        ShopConfig.ShopEntry entry = new ShopConfig.ShopEntry();
        entry.type = msg.entryType;
        entry.price = msg.price;
        entry.exactNbt = msg.exactNbt;
        if (!msg.inputStack.m_41619_()) {
            entry.input = itemToJson(msg.inputStack);
        }
        if (!msg.outputStack.m_41619_()) {
            entry.output = itemToJson(msg.outputStack);
        }
        if (!msg.conditions.isEmpty()) {
            // The list is copied, so the entry does not share the packet's list.
            entry.conditions = new ArrayList<>(msg.conditions);
        }
        return entry;
    }

    /**
     * Builds the JSON form ShopConfig uses: the registry key as a string, m_41613_ as count, and
     * the string form of m_41783_ as nbt only when m_41782_ holds.
     */
    private static ShopConfig.ItemStackJson itemToJson(ItemStack stack) {
        ShopConfig.ItemStackJson json = new ShopConfig.ItemStackJson();
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // An item with no registry key is stored as minecraft:air.
        json.item = key != null ? key.toString() : "minecraft:air";
        json.count = stack.m_41613_();
        if (stack.m_41782_()) {
            json.nbt = stack.m_41783_().toString();
        }
        return json;
    }
}
