package com.prilania.mobile.leju.chain;

/**
 * The start command's walk through the Home tab and the screens it opens.
 */
class HomeWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
    }
}
