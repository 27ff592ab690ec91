package net.minecraft.commands;

// Stand-in for Minecraft's command source (stubs/). The stand-in's commands check no permission
// level, so asking for one changes nothing.
public class CommandSourceStack {

    public CommandSourceStack m_81325_(int permissionLevel) {
        return this;
    }
}
