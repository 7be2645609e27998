package com.prilania.mobile.leju.chain;

/**
 * The start command's walk through the Data tab and its screens.
 */
class DataWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
    }
}
