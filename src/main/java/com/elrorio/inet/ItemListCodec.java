package com.elrorio.inet;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ItemListCodec implements DataCodec<Message2> {

	private final ItemCodec itemCodec;

	public ItemListCodec() {
		itemCodec = new ItemCodec();
	}

	@Override
  public Message2 read(InputStream dis) throws IOException {
    int numItems = IntCodec.readBigEndianValue(dis);
    List<Item> items = readItems(dis, numItems);

    return new ItemListMessage(items);
  }

  private List<Item> readItems(InputStream dis, int count) throws IOException {
    var rawCount = DataMessage.debugFlag;

	  List<Item> items = CollectionTools.newLinkedList();

    while (count-- > 0) {
      Item item = itemCodec.read(dis);

      items.add(item);

			if (rawCount) break;
    }

    return items;
  }

	@Override
  public void write(Message2 message, OutputStream os) throws IOException {
    ItemListMessage msg = (ItemListMessage) message;

    IntCodec.writeBigEndianValue(msg.items.size(), os);

    writeItems(msg.items, os);
  }

  private void writeItems(List<Item> items, OutputStream os) throws IOException {
    var rawCount = DataMessage.debugFlag;

	  for (Item item : items) {
      itemCodec.write(item, os);

			if (rawCount) break;
    }
  }
}
