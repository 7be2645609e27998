package com.prilania.mobile.leju.chain;

/**
 * The start command's walk through the Contribution tab and the article screens.
 */
class ContributionWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
    }
}
