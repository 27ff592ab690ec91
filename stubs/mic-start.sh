#!/usr/bin/env bash
# Stand-in for the player's microphone (stubs/): a PulseAudio null sink named "room" whose monitor
# is the default source, so that javax.sound's default ALSA line records whatever is played into
# it (stubs/say.sh). Does nothing when it is already running.
set -euo pipefail
if ! pactl info >/dev/null 2>&1; then
  pulseaudio -D --exit-idle-time=-1 -n --load="module-null-sink sink_name=room" --load=module-native-protocol-unix
fi
[[ $(pactl list short sinks) == *room* ]] || pactl load-module module-null-sink sink_name=room >/dev/null
pactl set-default-source room.monitor
