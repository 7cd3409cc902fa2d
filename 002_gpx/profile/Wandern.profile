Pause,2,808080
Gehen,7,00a000
Laufen,16,0080ff
Radfahren,45,ff8000
Fehler,999,ff0000
