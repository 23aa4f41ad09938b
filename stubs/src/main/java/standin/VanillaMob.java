// The stand-in for Minecraft's vanilla mob classes (Zombie, Cow, ...): one class (the vex and the dragon have their own), with each type's
// attributes and experience from standin/vanilla_entities.txt.
package standin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class VanillaMob extends PathfinderMob {
    public VanillaMob(EntityType<? extends VanillaMob> type, Level level, int experience) {
        super(type, level);
        this.f_21364_ = experience;
    }

    /** A vanilla mob that only fights back. */
    public static class Neutral extends VanillaMob implements NeutralMob {
        public Neutral(EntityType<? extends VanillaMob> type, Level level, int experience) {
            super(type, level, experience);
        }
    }

    /** Registers the vanilla mob types with their attributes. */
    public static ForgeRegistry<EntityType<?>> vanilla(ForgeRegistry<EntityType<?>> registry) {
        registry.register(new ResourceLocation("player"), EntityType.f_20532_);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                VanillaMob.class.getResourceAsStream("/standin/vanilla_entities.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.trim().split("\\s+");
                int xp = Integer.parseInt(f[6]);
                boolean neutral = f[7].equals("yes");
                // Only the vex and the ender dragon get their own classes; every other type
                // becomes a VanillaMob or Neutral, which add nothing over PathfinderMob but the
                // experience value, where the game has a class per mob.
                EntityType<? extends Mob> type = f[0].equals("vex") ? new EntityType<Vex>(Vex::new, MobCategory.valueOf(f[1]))
                        : f[0].equals("ender_dragon") ? new EntityType<EnderDragon>(EnderDragon::new, MobCategory.valueOf(f[1]))
                        : new EntityType<VanillaMob>((t, level) -> neutral ? new Neutral(t, level, xp) : new VanillaMob(t, level, xp), MobCategory.valueOf(f[1]));
                AttributeSupplier.Builder attributes = AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, Double.parseDouble(f[2]))
                        .m_22268_(Attributes.f_22284_, Double.parseDouble(f[4])).m_22268_(Attributes.f_22278_, Double.parseDouble(f[5]))
                        .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22277_);
                if (!f[3].equals("-")) {
                    attributes.m_22268_(Attributes.f_22281_, Double.parseDouble(f[3]));
                }
                DefaultAttributes.put(type, attributes.m_22265_());
                registry.register(new ResourceLocation(f[0]), type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return registry;
    }
}
