package com.prilania.mobile.leju.chain;

/**
 * The start command's walk through the in-app browser, the link router and the share sheet.
 */
class WebWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
    }
}
