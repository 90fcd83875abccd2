#!/bin/sh
# Placeholder sounds: one short sine tone per .ogg name the code registers or plays, a pitch per name.
# Run from the project root: sh tools/sounds.sh
mkdir -p src/main/assets/sogmw/rpg/sound && cd src/main/assets/sogmw/rpg/sound || exit 1
f=300
for n in airmissile0 airmissile1 airmissile2 bomb_drop bomb_explo bomber btn cannon_explo0 cannon_explo1 \
	cannon_explo2 cannon0 cannon1 cannon2 enter_jeep v3 enter_plane0 enter_plane1 enter_tank0 enter_tank1 \
	enter_tank2 enter_truck explo logo mgun0 mgun1 mgun2 missile0 missile1 missile2 pass start upgrade1 \
	victory logoexplo doorclose doorslide mission_accomplish mission_fail tesla ricochet_0 ricochet_1 \
	ricochet_2 sonar levelup v3launch enter_v3 kaching plane0 zombie0 zombie1 zombie2 zombie3 zombie4 \
	zombiedie0 zombiedie1 zombiedie2 zombiedie3 am bgm main bomber_alert enter_heli0 enter_heli1 \
	preparestart bombdrop; do
	sox -n -r 22050 -c 1 $n.ogg synth 0.15 sine $f
	f=$((f + 20))
done
