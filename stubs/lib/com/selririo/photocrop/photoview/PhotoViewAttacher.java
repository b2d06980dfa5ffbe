// Stand-in for PhotoViewAttacher of the bundled photocrop library (com.selririo.photocrop.photoview), whose source is not in the tree.
// This is NOT the real library: the app only declares an unused field of this type (ParticipantInREAdapter), so it has no members.
package com.selririo.photocrop.photoview;

public class PhotoViewAttacher {
}
