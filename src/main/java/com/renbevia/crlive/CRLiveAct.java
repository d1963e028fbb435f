package com.renbevia.crlive;

import com.renbevia.live.LiveAct;

/**
 * The live screen of the other version, started by the home's cr_live button; it opens and
 * returns like com.renbevia.live.LiveAct.
 */
public class CRLiveAct extends LiveAct {
}
