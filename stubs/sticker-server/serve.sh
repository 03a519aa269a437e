#!/bin/sh
# Stand-in for the sticker server, which cannot be reached here: serves the collection zips beside
# this file (arms, sixpack, chest, fakeinjury, tattoo; placeholder PNG stickers) over HTTP on the
# port that the app's sticker_server_url string names.
cd "$(dirname "$0")" && exec python3 -m http.server 8787 --bind 127.0.0.1
