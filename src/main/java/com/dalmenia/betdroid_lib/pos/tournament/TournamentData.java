package com.dalmenia.betdroid_lib.pos.tournament;

/**
 * Tournament model.
 */
public class TournamentData {
}
