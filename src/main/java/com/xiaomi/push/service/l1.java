/*
 * A queued XMPushService task that, when run, passes the service and held message to j1.a, then
 * the result to q1.a; a gf error goes to c_2.a and the service's a(10, ...).
 */
package com.xiaomi.push.service;

import com.xiaomi.push.gf;
import com.xiaomi.push.ik;

final class l1 extends XMPushService.i
{
  final XMPushService b_4;
  final ik c;

  l1(int type, XMPushService service, ik message) {
    super(type);
    this.b_4 = service;
    this.c = message;
  }

  @Override
  public String a_5() {
    return "send ack message for message.";
  }

  @Override
  public void a() {
    try {
      ik ackMessage = j1.a(this.b_4, this.c);
      q1.a(this.b_4, ackMessage);
    } catch (gf error) {
      b.e.a.a.a.c_2.a(error);
      this.b_4.a(10, error);
    }
  }
}
