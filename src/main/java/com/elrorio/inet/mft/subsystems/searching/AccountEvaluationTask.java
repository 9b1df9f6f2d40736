package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Account;

/**
 * Runnable that evaluates a single account with the given evaluator.
 */
class AccountEvaluationTask implements Runnable {

    final AccountIndexer evaluator;

    final Account account;
    final SearchingService owner;

    /**
     * @param owner - Searching Service
     * @param evaluator - indexer
     * @param account - MFT Account
     */
    AccountEvaluationTask(SearchingService owner, AccountIndexer evaluator, Account account) {
        this.owner = owner;
        this.evaluator = evaluator;
        this.account = account;
    }

    /**
     * evaluates the account
     */
    public void run() {
        evaluator.evaluate(account);
    }

}
