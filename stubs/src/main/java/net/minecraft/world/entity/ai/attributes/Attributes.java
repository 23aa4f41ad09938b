// Stand-in for Minecraft's Attributes: the vanilla attributes, registered under their ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

import java.util.List;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = new RangedAttribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    /** ATTACK_KNOCKBACK */
    public static final Attribute f_22282_ = new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0);
    /** ARMOR */
    public static final Attribute f_22284_ = new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0);
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = new RangedAttribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0);
    /** LUCK */
    public static final Attribute f_22286_ = new RangedAttribute("attribute.name.generic.luck", 0.0, -1024.0, 1024.0);
    /** JUMP_STRENGTH */
    public static final Attribute f_22288_ = new RangedAttribute("attribute.name.horse.jump_strength", 0.7, 0.0, 2.0);

    /** Forge's swim speed and step height (ForgeMod names them; players have them). */
    public static final Attribute FORGE_SWIM_SPEED = new RangedAttribute("forge.swim_speed", 1.0, 0.0, 1024.0);
    public static final Attribute FORGE_STEP_HEIGHT = new RangedAttribute("forge.step_height", 0.0, -512.0, 512.0);

    /** Registers each under its id (generic.max_health, ..., forge:swim_speed, forge:step_height_addition). */
    public static ForgeRegistry<Attribute> vanilla(ForgeRegistry<Attribute> registry) {
        // Flying speed and the zombie reinforcement chance have no entry here, and only two Forge
        // attributes follow, while Minecraft and Forge register more.
        for (Attribute a : List.of(f_22276_, f_22277_, f_22278_, f_22279_, f_22281_, f_22282_, f_22283_, f_22284_, f_22285_, f_22286_, f_22288_)) {
            registry.register(new ResourceLocation(a.m_22087_().substring("attribute.name.".length())), a);
        }
        registry.register(new ResourceLocation("forge", "swim_speed"), FORGE_SWIM_SPEED);
        registry.register(new ResourceLocation("forge", "step_height_addition"), FORGE_STEP_HEIGHT);
        return registry;
    }
}
