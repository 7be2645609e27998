package com.xiaomi.push;

class l1 extends n.a_2 {

    final k1 a;

    l1(k1 owner) {
        super();
        this.a = owner;
    }

    @Override
    public int a_5() {
        return 100957;
    }

    // Flushes the pending entries: several go out as a batch, a single one on its own.
    @Override
    public void run() {
        // The list's own lock is held across the send and the clear, so an entry added by code
        // that also locks the list can't land between them and be cleared unsent.
        synchronized(this.a.e) {
            if(this.a.e.size() > 0) {
                if(this.a.e.size() > 1) {
                    this.a.a(this.a.e);
                } else {
                    this.a.b((k1.a_2)this.a.e.get(0));
                }

                this.a.e.clear();
                System.gc();
            }
        }
    }
}
