package net.minecraftforge.event;

// Stand-in for Forge's tick events (stubs/): each server tick posts START, then END.
public class TickEvent {

    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {

        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
