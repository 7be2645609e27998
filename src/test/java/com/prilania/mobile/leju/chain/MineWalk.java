package com.prilania.mobile.leju.chain;

/**
 * The start command's walk through the Mine tab and its screens.
 */
class MineWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
    }
}
