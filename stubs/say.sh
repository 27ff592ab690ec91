#!/usr/bin/env bash
# Speaks a phrase into the stand-in microphone (stubs/mic-start.sh): festival's text2wave, played
# into the "room" sink. Usage: bash stubs/say.sh "what the hell"
set -euo pipefail
wav=$(mktemp --suffix=.wav)
trap 'rm -f "$wav"' EXIT
echo "$*" | text2wave -eval "(voice_cmu_us_slt_arctic_hts)" -F 16000 -o "$wav"
paplay --device=room "$wav"
