// Stand-in for Avalon's AvalonCombatBehaviors: a mob patch's attack series (weight, cooldown, steps); a series may start when its
// first step's conditions hold; each step plays an animation or runs an action, the next one when the mob is free again.
package com.merlin204.avalon.entity.ai;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.data.conditions.entity.HealthPoint;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class AvalonCombatBehaviors<T extends MobPatch<?>> {
    private final T patch;
    private final List<BehaviorSeries> series;
    private final int[] cooldowns;
    private BehaviorSeries current;
    private int step;

    private AvalonCombatBehaviors(T patch, List<BehaviorSeries> series) {
        this.patch = patch;
        this.series = series;
        this.cooldowns = new int[series.size()];
    }

    public static <T extends MobPatch<?>> Builder<T> builder() {
        return new Builder<>();
    }

    /** One tick of the attack goal: cooldowns run down; a free mob takes its series' next step, or starts a series. */
    public void tick() {
        for (int i = 0; i < cooldowns.length; i++) {
            cooldowns[i] = Math.max(0, cooldowns[i] - 1);
        }
        if (patch.getEntityState().inaction()) {
            return;
        }
        if (current == null) {
            List<BehaviorSeries> ready = new ArrayList<>();
            for (int i = 0; i < series.size(); i++) {
                if (cooldowns[i] == 0 && series.get(i).behaviors.get(0).checkPredicates(patch)) {
                    ready.add(series.get(i));
                }
            }
            double total = ready.stream().mapToDouble(s -> s.weight).sum();
            double roll = patch.getOriginal().m_217043_().m_188500_() * total;
            for (BehaviorSeries candidate : ready) {
                roll -= candidate.weight;
                if (roll < 0) {
                    current = candidate;
                    step = 0;
                    break;
                }
            }
            if (current == null) {
                return;
            }
        }
        current.behaviors.get(step).execute(patch);
        step++;
        if (step >= current.behaviors.size()) {
            cooldowns[series.indexOf(current)] = current.cooldown;
            if (current.looping) {
                step = 0;
            } else {
                current = null;
            }
        }
    }

    /** Whether a series is under way. */
    public boolean hasActivatedMove() {
        return current != null;
    }

    public static class Builder<T extends MobPatch<?>> {
        private final List<BehaviorSeries> series = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <P extends MobPatch<?>> Builder<P> newBehaviorSeries(BehaviorSeries.Builder builder) {
            series.add(builder.build());
            return (Builder<P>) this;
        }

        public AvalonCombatBehaviors<T> build(T patch) {
            return new AvalonCombatBehaviors<>(patch, series);
        }
    }

    public static class BehaviorSeries {
        private final List<Behavior> behaviors;
        private final float weight;
        private final int cooldown;
        private final boolean looping;

        private BehaviorSeries(Builder builder) {
            this.behaviors = builder.behaviors.stream().map(Behavior.Builder::build).toList();
            this.weight = builder.weight;
            this.cooldown = builder.cooldown;
            this.looping = builder.looping;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<Behavior.Builder> behaviors = new ArrayList<>();
            private float weight;
            private int cooldown;
            private boolean looping;

            public Builder weight(float weight) {
                this.weight = weight;
                return this;
            }

            public Builder cooldown(int cooldown) {
                this.cooldown = cooldown;
                return this;
            }

            /** Whether a hit may cut the series short (the stand-in's mobs are never stunned). */
            public Builder canBeInterrupted(boolean value) {
                return this;
            }

            public Builder looping(boolean looping) {
                this.looping = looping;
                return this;
            }

            public Builder nextBehavior(Behavior.Builder behavior) {
                behaviors.add(behavior);
                return this;
            }

            BehaviorSeries build() {
                return new BehaviorSeries(this);
            }
        }
    }

    public static class Behavior {
        private final List<Predicate<MobPatch<?>>> predicates;
        private final AssetAccessor<? extends StaticAnimation> animation;
        private final Consumer<MobPatch<?>> action;

        private Behavior(Builder builder) {
            this.predicates = List.copyOf(builder.predicates);
            this.animation = builder.animation;
            this.action = builder.action;
        }

        public static Builder builder() {
            return new Builder();
        }

        boolean checkPredicates(MobPatch<?> patch) {
            return predicates.stream().allMatch(p -> p.test(patch));
        }

        void execute(MobPatch<?> patch) {
            if (animation != null) {
                patch.playAnimationSynchronized(animation, 0.0F);
            }
            if (action != null) {
                action.accept(patch);
            }
        }

        public static class Builder {
            private final List<Predicate<MobPatch<?>>> predicates = new ArrayList<>();
            private AssetAccessor<? extends StaticAnimation> animation;
            private Consumer<MobPatch<?>> action;

            public Builder animationBehavior(AssetAccessor<? extends StaticAnimation> animation) {
                this.animation = animation;
                return this;
            }

            public Builder behavior(Consumer<MobPatch<?>> action) {
                this.action = action;
                return this;
            }

            public Builder predicate(Predicate<MobPatch<?>> predicate) {
                predicates.add(predicate);
                return this;
            }

            /** The target is between the two distances (blocks). */
            public Builder withinDistance(double min, double max) {
                return predicate(patch -> {
                    LivingEntity target = patch.getTarget();
                    double distance = target == null ? Double.NaN : patch.getOriginal().m_20270_(target);
                    return min <= distance && distance <= max;
                });
            }

            /** The angle between where the mob looks and the target (degrees) is between the two. */
            public Builder withinAngle(double min, double max) {
                return predicate(patch -> {
                    LivingEntity target = patch.getTarget();
                    if (target == null) {
                        return false;
                    }
                    double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, patch.getOriginal().m_20154_()
                            .m_82526_(target.m_146892_().m_82546_(patch.getOriginal().m_146892_()).m_82541_())))));
                    return min <= angle && angle <= max;
                });
            }

            /** The target's bearing from the mob's facing, on the horizontal plane (degrees, signed), is between the two. */
            public Builder withinAngleHorizontal(double min, double max) {
                return predicate(patch -> {
                    LivingEntity target = patch.getTarget();
                    if (target == null) {
                        return false;
                    }
                    double bearing = Math.toDegrees(Math.atan2(target.m_20189_() - patch.getOriginal().m_20189_(),
                            target.m_20185_() - patch.getOriginal().m_20185_())) - 90.0 - patch.getOriginal().m_146908_();
                    bearing = ((bearing % 360) + 540) % 360 - 180;
                    return min <= bearing && bearing <= max;
                });
            }

            /** The mob's health compared with a value (a ratio of its maximum, or a plain amount). */
            public Builder health(float value, HealthPoint.Comparator comparator) {
                return predicate(patch -> comparator.test(patch.getOriginal().m_21223_(), patch.getOriginal().m_21233_(), value));
            }

            Behavior build() {
                return new Behavior(this);
            }
        }
    }
}
