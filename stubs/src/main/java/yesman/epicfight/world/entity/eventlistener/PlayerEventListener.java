// Stand-in for Epic Fight's PlayerEventListener: the listeners a player's skills hang on its events, by priority.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final List<Listener<?>> listeners = new ArrayList<>();

    /** One listener a type, id and priority: adding again replaces it. */
    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> type, UUID id, Consumer<T> function, int priority) {
        removeListener(type, id, priority);
        listeners.add(new Listener<>(type, id, priority, function));
    }

    public <T extends PlayerEvent<?>> void removeListener(EventType<T> type, UUID id, int priority) {
        listeners.removeIf(l -> l.type == type && l.id.equals(id) && l.priority == priority);
    }

    /** Runs the type's listeners, the highest priority first; true when one canceled the event. */
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> type, T event) {
        for (Listener<?> l : listeners.stream().filter(l -> l.type == type).sorted(Comparator.comparingInt((Listener<?> l) -> l.priority).reversed()).toList()) {
            ((Consumer<T>) l.function).accept(event);
        }
        return event.isCanceled();
    }

    private record Listener<T extends PlayerEvent<?>>(EventType<T> type, UUID id, int priority, Consumer<T> function) {
    }

    public static class EventType<T extends PlayerEvent<?>> {
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>();
        public static final EventType<AttackEndEvent> ATTACK_PHASE_END_EVENT = new EventType<>();
        public static final EventType<DealDamageEvent.Attack> DEAL_DAMAGE_EVENT_ATTACK = new EventType<>();
        public static final EventType<ModifyBaseDamageEvent<PlayerPatch<?>>> MODIFY_DAMAGE_EVENT = new EventType<>();
        public static final EventType<ModifyAttackSpeedEvent> MODIFY_ATTACK_SPEED_EVENT = new EventType<>();
    }
}
