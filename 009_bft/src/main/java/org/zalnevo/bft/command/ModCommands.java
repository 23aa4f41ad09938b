/*
 * Registers the /bftree admin command and carries out each subcommand. The points and reset
 * branches change a player's skill-data capability, then send a SyncSkillDataPacket so that
 * player's client receives the new state. The reset branches first remove the active profession's
 * bonuses through the skill-tree manager. The attrlist and skillslist branches collect every
 * registered attribute, or every learnable Epic Fight skill, sort them by registry id, and send
 * the text to the calling player in a CopyTextPacket. Each handler's return value becomes the
 * command result: 1 for the data commands, 0 on an error, and the number of entries for the lists.
 */
package org.zalnevo.bft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.CopyTextPacket;
import org.zalnevo.bft.network.packet.SyncSkillDataPacket;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

public class ModCommands {

    /**
     * Profession ids are read from the config each time tab completion runs, so the suggestions
     * match the config at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> PROFESSION_SUGGESTIONS =
        (ctx, builder) -> {
            Collection<ProfessionConfig> profs =
                BFTreeMod.getConfigManager().getAllProfessions();
            return SharedSuggestionProvider.m_82981_(
                profs.stream().map(ProfessionConfig::getId), builder);
        };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate is set on the root literal, so every subcommand below it is
        // subject to the same check.
        dispatcher.register(
            Commands.m_82127_("bftree")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("points")
                    .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    return addPoints(ctx.getSource(), target, amount);
                                })
                            )
                        )
                    )
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    return setPoints(ctx.getSource(), target, amount);
                                })
                            )
                        )
                    )
                    .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> {
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                return getPoints(ctx.getSource(), target);
                            })
                        )
                    )
                )

                .then(Commands.m_82127_("reset")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            return resetAll(ctx.getSource(), target);
                        })
                        .then(Commands.m_82129_("profession", StringArgumentType.word())
                            .suggests(PROFESSION_SUGGESTIONS)
                            .executes(ctx -> {
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                String profession = StringArgumentType.getString(ctx, "profession");
                                return resetProfession(ctx.getSource(), target, profession);
                            })
                        )
                    )
                )

                .then(Commands.m_82127_("attrlist")
                    .executes(ctx -> {
                        // The listing is sent to the player taken from the command source, not to
                        // a target argument.
                        ServerPlayer player = ctx.getSource().m_81375_();
                        return listAttributes(ctx.getSource(), player);
                    })
                )

                .then(Commands.m_82127_("skillslist")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_81375_();
                        return listSkills(ctx.getSource(), player);
                    })
                )
        );
    }

    /**
     * Adds to the pool with no upper bound, then syncs. The feedback and the result of 1 do not
     * depend on whether the capability was present.
     */
    private static int addPoints(CommandSourceStack source, ServerPlayer target, int amount) {
        target.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(cap -> {
            cap.addSkillPoints(amount);
            ModNetwork.sendToPlayer(new SyncSkillDataPacket(cap), target);
        });
        source.m_288197_(() -> Component.m_237113_(
            "Added " + amount + " skill points to " + target.m_7755_().getString()), true);
        return 1;
    }

    /**
     * setSkillPoints would clamp negatives to zero, but the argument's minimum of 0 already
     * refuses them.
     */
    private static int setPoints(CommandSourceStack source, ServerPlayer target, int amount) {
        target.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(cap -> {
            cap.setSkillPoints(amount);
            ModNetwork.sendToPlayer(new SyncSkillDataPacket(cap), target);
        });
        source.m_288197_(() -> Component.m_237113_(
            "Set " + target.m_7755_().getString() + "'s skill points to " + amount), true);
        return 1;
    }

    /**
     * The reply is sent inside ifPresent, so a player without the capability gets no message,
     * while the command still returns 1.
     */
    private static int getPoints(CommandSourceStack source, ServerPlayer target) {
        target.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(cap -> {
            int pts = cap.getSkillPoints();
            source.m_288197_(() -> Component.m_237113_(
                target.m_7755_().getString() + " has " + pts + " skill points"), false);
        });
        return 1;
    }

    /**
     * The active profession's bonuses are removed before the data is wiped, while the capability
     * still names it as active. Reversing the order would lose that id, because resetAll clears it.
     */
    private static int resetAll(CommandSourceStack source, ServerPlayer target) {
        target.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(cap -> {
            String oldActive = cap.getActiveProfessionId();
            if (oldActive != null) {
                BFTreeMod.getSkillTreeManager().removeAllModifiers(target, oldActive);
            }
            // Clears every profession record, the active id and the point pool. The sync then
            // sends this empty state to the client.
            cap.resetAll();
            ModNetwork.sendToPlayer(new SyncSkillDataPacket(cap), target);
        });
        source.m_288197_(() -> Component.m_237113_(
            "Reset all skill data for " + target.m_7755_().getString()), true);
        return 1;
    }

    private static int resetProfession(CommandSourceStack source, ServerPlayer target, String professionId) {
        // Unknown ids are refused before the player is touched, with an error message and a result
        // of 0.
        if (!BFTreeMod.getConfigManager().isValidProfession(professionId)) {
            source.m_81352_(Component.m_237113_("Unknown profession: " + professionId));
            return 0;
        }
        target.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(cap -> {
            // Same ordering as resetAll: the bonuses go while the profession is still active,
            // before resetProfession removes it.
            if (professionId.equals(cap.getActiveProfessionId())) {
                BFTreeMod.getSkillTreeManager().removeAllModifiers(target, professionId);
            }
            // Removing the record also clears the active id when this profession was active. The
            // sync below pushes that change to the client.
            cap.resetProfession(professionId);
            ModNetwork.sendToPlayer(new SyncSkillDataPacket(cap), target);
        });
        source.m_288197_(() -> Component.m_237113_(
            "Reset " + professionId + " profession for " + target.m_7755_().getString()), true);
        return 1;
    }

    private static int listAttributes(CommandSourceStack source, ServerPlayer player) {
        List<Attribute> attrs = new ArrayList<>();
        // Attributes are copied into a list so they can be sorted. Sorting by the registry key
        // string gives the same alphabetical order on every run.
        for (Attribute attr : ForgeRegistries.ATTRIBUTES) {
            attrs.add(attr);
        }
        attrs.sort(Comparator.comparing(a -> ForgeRegistries.ATTRIBUTES.getKey(a).toString()));

        StringBuilder sb = new StringBuilder();
        for (Attribute attr : attrs) {
            ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attr);
            // The name is the attribute's translation key resolved on the server, so each line
            // reads "key = name".
            String name = Component.m_237115_(attr.m_22087_()).getString();
            sb.append(key).append(" = ").append(name).append("\n");
        }

        // trim drops the newline after the last entry, so two attributes give two lines with no
        // trailing blank line.
        String result = sb.toString().trim();
        // The full text goes to the client in a packet, and the chat feedback carries only the
        // count.
        ModNetwork.sendToPlayer(new CopyTextPacket(result), player);
        source.m_288197_(() -> Component.m_237113_(
            "已复制 " + attrs.size() + " 个属性ID及名称到剪贴板"), false);
        return attrs.size();
    }

    private static int listSkills(CommandSourceStack source, ServerPlayer player) {
        IForgeRegistry<Skill> registry = SkillManager.getSkillRegistry();
        // The Epic Fight skill registry can be null. In that case an error is shown, nothing is
        // sent, and the result is 0.
        if (registry == null) {
            source.m_81352_(Component.m_237113_("技能注册表尚未初始化"));
            return 0;
        }

        List<Skill> skills = new ArrayList<>();
        for (Skill skill : registry) {
            // Only skills whose category reports learnable are listed.
            if (skill.getCategory().learnable()) {
                skills.add(skill);
            }
        }
        skills.sort(Comparator.comparing(s -> s.getRegistryName().toString()));

        StringBuilder sb = new StringBuilder();
        for (Skill skill : skills) {
            // Name
            String name = Component.m_237115_(skill.getTranslationKey()).getString();
            // ID
            String id = skill.getRegistryName().toString();
            // Description: translate with tooltip args
            String tooltipKey = skill.getTranslationKey() + ".tooltip";
            // The skill fills this list with its tooltip values, which become the format arguments
            // when the tooltip key is translated.
            List<Object> args = new ArrayList<>();
            skill.getTooltipArgsOfScreen(args);
            String desc = Component.m_237110_(tooltipKey, args.toArray()).getString();
            if (desc.equals(tooltipKey)) {
                desc = ""; // No translation available
            }

            // Each skill becomes one brace-wrapped line of name, id and description joined by
            // hyphens. A skill with no tooltip translation ends in "-}".
            sb.append("{").append(name).append("-").append(id).append("-").append(desc).append("}\n");
        }

        String result = sb.toString().trim();
        ModNetwork.sendToPlayer(new CopyTextPacket(result), player);
        source.m_288197_(() -> Component.m_237113_(
            "已复制 " + skills.size() + " 个史诗战斗技能到剪贴板"), false);
        // Returning the size makes the command result the number of skills listed.
        return skills.size();
    }
}
