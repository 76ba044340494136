package pl.obranix.partymod.api;

import java.util.List;
import java.util.UUID;

/** Stan party: id, lider i członkowie w kolejności od backendu. */
public record PartyView(String id, UUID leader, List<PartyMember> members) {

    public int size() {
        return members.size();
    }

    public boolean isLeader(UUID uuid) {
        // A null uuid gives false; a null leader would throw here instead.
        return leader.equals(uuid);
    }

    public boolean contains(UUID uuid) {
        return members.stream().anyMatch(m -> m.uuid().equals(uuid));
    }
}
